/*
 * Builds JavaScript source strings that drive an HTML logo template, loaded from app assets into a
 * WebView, and provides WebView extensions that load the page and run those scripts. A Kit becomes
 * a JS object literal, with its string fields escaped for single quotes, and is passed to
 * setKitFromObject together with a background opacity call. loadKit and loadChildKit first load
 * the template with a bridge object whose methods complete or fail two CompletableSubjects. They
 * then run the fill script and remove the bridge once the chain completes. getSvgSource reads the
 * template's SVG back as plain text.
 */
package com.shopify.brand.core.domain.svg

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Frame
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.Layout
import com.shopify.brand.core.util.JavaScriptStringEscape
import com.shopify.brand.core.util.completeJs
import com.shopify.brand.core.util.evalJavascriptSingle
import com.shopify.brand.core.util.loadUrlCompletable
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.CompletableSubject
import org.apache.commons.text.StringEscapeUtils

/**
 * These selector expressions are inlined verbatim into generated scripts, so the page evaluates
 * them as code rather than receiving them as quoted strings.
 */
internal const val LOGO_TEMPLATE_ID: String = "selectorById('logo_template')"
internal const val CURRENT_LOGO_ID: String = "selectorById('current_logo')"

/**
 * LOAD_KIT_ERROR calls the bridge through this name, and removeJavascriptInterface uses it too, so
 * the page can only reach the bridge while it is registered.
 */
internal const val EXPOSED_JS_OBJ_NAME: String = "AndroidNative"
internal const val ANDROID_ASSET_URL: String = "file:///android_asset/"
internal const val BASIC_TEMPLATE_HTML: String = "basic_template.html"


/**
 * Every value placed inside single quotes goes through escapeForSingleQuoted, so quotes in the SVG
 * cannot end the JS literal early.
 */
internal fun jsSetParentTemplate(svg: String): String =
        "setTemplate($LOGO_TEMPLATE_ID, '${svg.escapeForSingleQuoted()}');"

internal fun Kit.jsSetTemplate(selector: String): String = "setTemplate($selector, '${layout.svg.escapeForSingleQuoted()}');"

internal fun Kit.jsFillTemplate(): String =
        jsAllAttributes(selector = LOGO_TEMPLATE_ID)

/**
 * The template call comes first in the concatenated script, so the attribute calls that follow
 * apply to the newly set layout.
 */
internal fun Kit.jsFillCurrentLogo(transparentBackground: Boolean = false): String =
        jsSetTemplate(CURRENT_LOGO_ID) +
                jsAllAttributes(selector = CURRENT_LOGO_ID, transparentBackground = transparentBackground)

private fun FontSet.toJSObject(): String =
        "{header: '${header.escapeForSingleQuoted()}', caption: '${caption.escapeForSingleQuoted()}'}"

private fun ColorSet.toJSObject(): String =
        "{primary: '${primary.escapeForSingleQuoted()}', " +
                "secondary: '${secondary.escapeForSingleQuoted()}', " +
                "accent: '${accent.escapeForSingleQuoted()}'}"

private fun Icon.toJSObject(): String =
        "{name: '${name.escapeForSingleQuoted()}', svg: '${svg.escapeForSingleQuoted()}'}"

private fun Frame.toJSObject(): String =
        "{svg: '${svg.escapeForSingleQuoted()}'}"

private fun Layout.toJSObject(): String =
        "{svg: '${svg.escapeForSingleQuoted()}'}"

private fun Kit.toJSObjectForRendering() = "{" +
        "id: '$id', " +
        "header: '${header.escapeForSingleQuoted()}', " +
        "caption: '${caption.escapeForSingleQuoted()}', " +
        "fontSet: ${fontSet.toJSObject()}, " +
        "colorSet: ${colorSet.toJSObject()}, " +
        "icon: ${icon.toJSObject()}, " +
        "frame: ${frame.toJSObject()}, " +
        "layout: ${layout.toJSObject()}" +
        "}"

/**
 * For example, transparentBackground = true appends "changeBackgroundOpacity(selector, 0.0);",
 * because a Kotlin Float prints as 0.0.
 */
internal fun Kit.jsAllAttributes(selector: String, transparentBackground: Boolean = false) =
        jsSetKit(selector = selector, kitJSObject = toJSObjectForRendering()) +
                jsChangeBackgroundOpacity(selector = selector, opacity = if (transparentBackground) 0.0f else 1.0f)

/**
 * On success the page waits one animation frame. On failure, error.message is passed to the
 * bridge's loadKitError, which fails evalJsCallback.
 */
private fun jsSetKit(selector: String, kitJSObject: String): String = "setKitFromObject($selector, $kitJSObject)" +
        ".then($LOAD_KIT_SUCCESS)" +
        ".catch($LOAD_KIT_ERROR);"

private fun jsChangeBackgroundOpacity(selector: String, opacity: Float) =
        "changeBackgroundOpacity($selector, $opacity);"

/**
 * Measures, applies fixed FrameLayout params and lays the view out at (0, 0), which gives it a w
 * by h box.
 */
fun WebView.resize(w: Int, h: Int) {
    measure(w, h)
    layoutParams = FrameLayout.LayoutParams(w, h)
    layout(0, 0, w, h)
}

fun WebView.loadKit(kit: Kit): Completable {
    // defer creates fresh subjects on each subscription, so a subject already completed by an
    // earlier run is never reused.
    return Completable.defer {
        val loadUrlCallback = CompletableSubject.create()
        val evalJsCallback = CompletableSubject.create()

        // The bridge is removed only on completion. If the chain errors, the bridge stays
        // registered.
        return@defer initBasicTemplate(loadUrlCallback, evalJsCallback)
                .andThen(completeJs(evalJsCallback, kit.jsFillTemplate()))
                .doOnComplete { removeJavascriptInterface(EXPOSED_JS_OBJ_NAME) }
    }
}

fun WebView.loadChildKit(parentSvg: String, kit: Kit, transparentBackground: Boolean = false): Completable {
    return Completable.defer {
        val loadUrlCallback = CompletableSubject.create()
        val evalJsCallback = CompletableSubject.create()

        // The parent template script is run without evalJsCallback. Only the child fill that
        // follows waits on evalJsCallback.
        return@defer initBasicTemplate(loadUrlCallback, evalJsCallback)
                .subscribeOn(AndroidSchedulers.mainThread())
                .andThen(completeJs(jsSetParentTemplate(parentSvg)))
                .andThen(completeJs(evalJsCallback, kit.jsFillCurrentLogo(transparentBackground)))
                .doOnComplete { removeJavascriptInterface(EXPOSED_JS_OBJ_NAME) }
    }
}

internal fun WebView.setExportTemplateBackgroundFromLogo(): Completable {
    return completeJs(jsSetExportTemplateBackground())
}

/**
 * The result is handled as a JSON string literal: surrounding quotes are trimmed and JSON escapes
 * undone, so "\"<svg/>\"" becomes <svg/>.
 */
internal fun WebView.getSvgSource(): Single<String> {
    return evalJavascriptSingle("svgSource($LOGO_TEMPLATE_ID);")
            .map { str -> StringEscapeUtils.unescapeJson(str.trim('"')) }
}

/**
 * With both subjects null, enableJavascript registers no bridge object.
 */
internal fun WebView.initBasicTemplate(): Completable = initBasicTemplate(null, null)

internal fun WebView.initBasicTemplate(loadUrlCallback: CompletableSubject?,
                                       evalJsCallback: CompletableSubject?): Completable {
    enableJavascript(loadUrlCallback, evalJsCallback)
    return loadUrlCompletable("$ANDROID_ASSET_URL$BASIC_TEMPLATE_HTML", loadUrlCallback)
}

@SuppressLint("SetJavaScriptEnabled")
private fun WebView.enableJavascript(loadUrlCallback: CompletableSubject?,
                                     evalJsCallback: CompletableSubject?) {
    // The offscreenPreRaster setting exists only from API 23.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        settings.offscreenPreRaster = true
    }
    setBackgroundColor(Color.TRANSPARENT)
    settings.javaScriptEnabled = true
    // The bridge is added only when both subjects are given. If just one is given, neither is
    // wired.
    if (loadUrlCallback != null && evalJsCallback != null) {
        // Exposed to the page's JavaScript under EXPOSED_JS_OBJ_NAME
        addJavascriptInterface(object {
            @JavascriptInterface
            fun basicTemplateLoaded() {
                loadUrlCallback.onComplete()
            }

            @JavascriptInterface
            fun didWaitForFrames() {
                // In the shown code, this is the only path that completes evalJsCallback.
                evalJsCallback.onComplete()
            }

            @JavascriptInterface
            fun loadKitError(error: String) {
                evalJsCallback.onError(Throwable(error))
            }
        }, EXPOSED_JS_OBJ_NAME)
    }
}

internal fun jsScheduleRenderCompleteCallback(): String = "waitForAnimationFrames(2);"

internal const val LOAD_KIT_SUCCESS: String = "function(){ waitForAnimationFrames(1); }"
internal const val LOAD_KIT_ERROR: String = "function(error){ $EXPOSED_JS_OBJ_NAME.loadKitError(error.message); }"

/**
 * Copies the current logo's background fill onto the template's 'background' element, through a
 * variable assigned inside the page.
 */
internal fun jsSetExportTemplateBackground(): String =
        "logo_bg_color = getBackgroundFill($CURRENT_LOGO_ID); " +
                "setFillById($LOGO_TEMPLATE_ID, 'background', logo_bg_color);"

private fun String.escapeForSingleQuoted(): String = JavaScriptStringEscape.forSingleQuotedString(this)
