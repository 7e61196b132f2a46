package standin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The renderer stand-in. Robolectric's WebView runs no JavaScript, so this shadow answers for
 * assets/basic_template.html: once the page is loaded it calls basicTemplateLoaded() on the bridges the app
 * registered (AndroidNative, LogoEditingWebViewCallback), after a script that renders it calls didWaitForFrames()
 * (or loadKitError() while [failRendering] is set), and where the page would draw the logo it draws a plain fill
 * in the logo's colour '0'. Like a real WebView it answers on the main looper.
 */
@Implements(WebView::class)
class ShadowRenderingWebView : ShadowWebView() {

    companion object {
        private const val PAGE = "basic_template.html"
        private val BRIDGES = listOf("AndroidNative", "LogoEditingWebViewCallback")
        private val COLOR_0 = Regex("""Color\('([0-9A-Fa-f]{6}|[0-9A-Fa-f]{3})'\), '0'\)""")

        /** While true, every render fails through loadKitError, as when the page cannot draw a kit; a test that
         *  sets it sets it back. */
        @JvmStatic
        var failRendering = false
    }

    private val main = Handler(Looper.getMainLooper())
    private var fill = Color.LTGRAY

    /** The page draws, so the view is drawn as well. */
    @Implementation
    override fun ensureProviderCreated() {
        super.ensureProviderCreated()
        realView.setWillNotDraw(false)
    }

    @Implementation
    override fun loadUrl(url: String?) {
        super.loadUrl(url)
        if (url.orEmpty().endsWith(PAGE)) main.post { callBridges("basicTemplateLoaded") }
    }

    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        val js = script.orEmpty()
        COLOR_0.find(js)?.let { fill = Color.parseColor("#" + it.groupValues[1].let { hex ->
            if (hex.length == 3) hex.map { c -> "$c$c" }.joinToString("") else hex }) }
        main.post {
            callback?.onReceiveValue("null")
            if (js.contains("render(")) {
                if (failRendering) callBridges("loadKitError", "Rendering failed (renderer stand-in)")
                else callBridges("didWaitForFrames")
            }
        }
    }

    /** A real WebView's provider sets the view's frame; Robolectric's does nothing, which would leave it 0 × 0. */
    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        reflector(ViewFrame::class.java, realView).setFrame(left, top, right, bottom)

    @ForType(View::class)
    private interface ViewFrame {
        @Direct
        fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean
    }

    /** The page has drawn by the time the app asks; the callback comes on the main looper. */
    @Implementation(minSdk = Build.VERSION_CODES.M)
    protected fun postVisualStateCallback(requestId: Long, callback: WebView.VisualStateCallback) {
        main.post { callback.onComplete(requestId) }
    }

    /** Draws the plain fill; with Robolectric's legacy graphics the canvas only records, so the bitmap is filled. */
    @Implementation
    protected fun onDraw(canvas: Canvas) {
        val shadowCanvas = Shadow.extract<Any>(canvas)
        if (shadowCanvas is ShadowLegacyCanvas) {
            ReflectionHelpers.getField<Bitmap?>(shadowCanvas, "targetBitmap")?.eraseColor(fill)
        } else {
            canvas.drawColor(fill)
        }
    }

    private fun callBridges(method: String, vararg args: String) {
        for (name in BRIDGES) {
            val bridge = getJavascriptInterface(name) ?: continue
            val target = bridge.javaClass.methods.firstOrNull { it.name == method && it.parameterCount == args.size }
                ?: continue
            target.isAccessible = true
            target.invoke(bridge, *args)
        }
    }
}
