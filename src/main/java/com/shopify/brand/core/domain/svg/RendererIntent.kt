/*
 * Each intent is a function from a WebView to a Single that performs one step on the main thread
 * and then emits that same WebView, so intents can be chained with flatMap.
 */
package com.shopify.brand.core.domain.svg

import android.webkit.WebView
import com.shopify.brand.core.logging.logDebug
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

internal sealed class RendererIntent: Function1<WebView, Single<WebView>> {

    open class EvalJavascript(val javascript: String): RendererIntent() {
        val TAG = EvalJavascript::class.java.simpleName

        /**
         * The Single succeeds only when evaluateJavascript's callback fires. Downstream steps
         * therefore wait for the script's result, which is itself discarded.
         */
        override fun invoke(webView: WebView): Single<WebView> =
                Single.create<WebView> { emitter ->
                    webView.evaluateJavascript(javascript) {
                        logDebug(TAG, "evalCallback done.")
                        emitter.onSuccess(webView)
                    }
                }.subscribeOn(AndroidSchedulers.mainThread())
    }

    class ChangeSize(val w: Int, val h: Int): RendererIntent() {
        /**
         * resize runs synchronously inside create, so the view already has its new size when the
         * emission happens.
         */
        override fun invoke(original: WebView): Single<WebView> =
                Single.create<WebView> { emitter ->
                    original.resize(w, h)
                    emitter.onSuccess(original)
                }.subscribeOn(AndroidSchedulers.mainThread())
    }
}
