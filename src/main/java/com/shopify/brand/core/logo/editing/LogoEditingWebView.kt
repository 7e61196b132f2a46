package com.shopify.brand.core.logo.editing

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Kit
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

/**
 * Used to edit images via editing Javascript and SVG files within a web view.
 *
 * @param[context] a Context.
 * @param[attrs] Attributes for a View, in addition to the styleable ones in this class.
 * @param[defStyleAttr] Default style attributes for a View.
 */
class LogoEditingWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : WebView(context, attrs, defStyleAttr) {

    /**
     * JavaScript reaches the load callback under this name, and it is removed under the same name
     * on detach.
     */
    private val CALLBACK = "LogoEditingWebViewCallback"
    private val disposables: CompositeDisposable
    private val queue: PublishSubject<EditIntent>

    init {
        disposables = CompositeDisposable()
        queue = PublishSubject.create()
        setUp()
        enableJavascript()

        // We use a queue in order to guarantee that we only load one thing at a time.
        disposables += queue.startWith(EditIntent.InitIntent)
            .concatMapCompletable {
                // Each intent waits until the previous Completable finishes. Intents sent before
                // the template reports it has loaded are buffered until then. Any error is logged
                // and ends the stream, so later intents are never handled.
                when(it) {
                    // Draw an empty version of the template.
                    is EditIntent.InitIntent -> {
                        loadUrl("file:///android_asset/basic_template.html")

                        // JavascriptInterface methods run off the main thread, and
                        // evaluateJavascript must run on it.
                        initBasicTemplateHtml()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete {
                                evaluateJavascript(createEmptyLogoJs(), null)
                            }
                    }

                    // Update the SVG normally.
                    is EditIntent.LoadKit -> {
                        loadKit(it.kit)
                        // This completes as soon as the script is posted, not when rendering
                        // finishes.
                        Completable.complete()
                    }

                    // Update color through JS preserving it's place in rendering queue.
                    is EditIntent.UpdateColor -> {
                        updateColor(it.color, it.index)
                        Completable.complete()
                    }
                }
            }
            .subscribe({ }, ::logException)
    }

    /**
     * Sets up the WebView.
     */
    private fun setUp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // offscreenPreRaster exists only from API 23 (M).
            settings.offscreenPreRaster = true
        }
        // A transparent background lets the view behind the logo show through.
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
    }

    /**
     * Enable Javascript to be used in WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun enableJavascript() {
        settings.javaScriptEnabled = true
    }

    /**
     * Perform an edit operation
     */
    fun enqueue(editIntent: EditIntent) = queue.onNext(editIntent)

    sealed class EditIntent {
        object InitIntent: EditIntent()
        data class LoadKit(val kit: Kit): EditIntent()
        data class UpdateColor(val color: Color, val index: Int): EditIntent()
    }

    /**
     * Registers a Javascript interface that the basic template calls once it has loaded.
     *
     * @return a Completable that completes when the basic template reports it has loaded.
     */
    internal fun initBasicTemplateHtml(): Completable {
        return Completable.create { emitter ->
            addJavascriptInterface(object {
                @JavascriptInterface
                fun basicTemplateLoaded() {
                    emitter.onComplete()
                }
            }, CALLBACK)
        }
    }

    /**
     * Load SVG editing Javascript based on a kit
     * @param[kit] a Kit.
     */
    internal fun loadKit(kit: Kit) {
        // Properties and render go into one evaluation, so the render sees every property.
        evaluateJavascript(setLogoPropertiesJs(kit, false) + renderContentJs("logo"), null)
    }

    /**
     * Update one color of the kit.
     * @param[color] a Color.
     * @param[index] an Index.
     */
    internal fun updateColor(color: Color, index: Int) {
        // Only the color with this tag is changed before re-rendering, and the other properties
        // stay as they are.
        evaluateJavascript(
            setColorForContentJs(color, index.toString(), "logo")
                + renderContentJs("logo"),
            null)
    }

    /**
     * Remove the inserted Javascript interface.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeJavascriptInterface(CALLBACK)
    }

    /**
     * Disable scrolling and touch events.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false consumes no touches, so the page can never be scrolled or tapped.
        return false
    }
}
