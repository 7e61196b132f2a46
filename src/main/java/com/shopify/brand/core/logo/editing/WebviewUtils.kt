/*
 * Renders kits in a WebView through a handshake between Kotlin and the page. initBasicTemplate
 * installs a JavaScript bridge and loads the template from assets; the bridge completes
 * loadUrlCallback once the page reports that it has loaded. completeJs then evaluates the
 * generated render script, and evalJsCallback completes through didWaitForFrames or fails through
 * loadKitError. Both loaders remove the bridge after success.
 */
package com.shopify.brand.core.logo.editing

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout

import com.shopify.brand.core.logo.completeJs
import com.shopify.brand.core.logo.loadUrlCompletable
import com.shopify.brand.core.model.Kit

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.CompletableSubject

internal fun WebView.resize(w: Int, h: Int) {
  // Measuring, setting params and laying out at the origin gives a view with no parent layout pass
  // a concrete size.
  measure(w, h)
  layoutParams = FrameLayout.LayoutParams(w, h)
  layout(0, 0, w, h)
}

internal fun WebView.loadKit(kit: Kit): Completable {
  // defer creates new subjects on each subscription, since a CompletableSubject can complete only
  // once.
  return Completable.defer {
    val loadUrlCallback = CompletableSubject.create()
    val evalJsCallback = CompletableSubject.create()
    initBasicTemplate(loadUrlCallback, evalJsCallback)
        .andThen(completeJs(evalJsCallback, renderLogoJs(kit)))
        .doOnComplete {
          removeJavascriptInterface(EXPOSED_JS_OBJ_NAME)
        }
  }
}

internal fun WebView.loadChildKit(
    parentSvg: String,
    kit: Kit,
    transparentBackground: Boolean = false
): Completable {
  return Completable.defer {
    val loadUrlCallback = CompletableSubject.create()
    val evalJsCallback = CompletableSubject.create()

    // The WebView setup runs on the main thread, where WebView calls are made.
    initBasicTemplate(loadUrlCallback, evalJsCallback)
        .subscribeOn(AndroidSchedulers.mainThread())
        .andThen(completeJs(evalJsCallback, renderArtboardJs(kit, parentSvg, transparentBackground)))
        .doOnComplete {
          removeJavascriptInterface(EXPOSED_JS_OBJ_NAME)
        }
  }
}

/**
 * loadKit relies on the false default, so a plain logo render keeps an opaque background.
 */
private fun renderLogoJs(kit: Kit, transparentBackground: Boolean = false): String {
  return createLogoJs(kit, transparentBackground) + renderContentJs(LOGO_JS)
}

private fun renderArtboardJs(kit: Kit, artboardLayoutSvg: String, transparentBackground: Boolean): String {
  return createArtboardJs(kit, artboardLayoutSvg, transparentBackground) + renderContentJs(ARTBOARD_JS)
}

internal fun WebView.initBasicTemplate(
    loadUrlCallback: CompletableSubject?,
    evalJsCallback: CompletableSubject?
): Completable {
  // The software layer type is set before the page loads.
  this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
  enableJavascript(this, loadUrlCallback, evalJsCallback)
  val basicTemplateUrl = ANDROID_ASSET_URL + BASIC_TEMPLATE_HTML
  return loadUrlCompletable(basicTemplateUrl, loadUrlCallback)
}

@SuppressLint("SetJavaScriptEnabled")
private fun enableJavascript(
    webView: WebView,
    loadUrlCallback: CompletableSubject?,
    evalJsCallback: CompletableSubject?
) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    // Offscreen pre-rasterizing exists only on API 23 and above, hence the version check.
    webView.settings.setOffscreenPreRaster(true)
  }
  // A transparent view background lets an opacity of 0 show through.
  webView.setBackgroundColor(Color.TRANSPARENT)
  webView.settings.javaScriptEnabled = true
  // If either subject is null, no bridge is added and the page cannot complete or fail anything.
  if (loadUrlCallback != null && evalJsCallback != null) {
    webView.addJavascriptInterface(object : Any() {
      @JavascriptInterface
      fun basicTemplateLoaded() {
        // before this callback could safely execute js on the view, the basic_template webpage
        // must be loaded into the view
        loadUrlCallback.onComplete()
      }

      @JavascriptInterface
      fun didWaitForFrames() {
        evalJsCallback.onComplete()
      }

      @JavascriptInterface
      fun loadKitError(error: String) {
        evalJsCallback.onError(Throwable(error))
      }
    }, EXPOSED_JS_OBJ_NAME)
  }
}
