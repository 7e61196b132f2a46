/*
 * Wraps WebView bitmap capture, page loading and JavaScript evaluation in RxJava Single and
 * Completable types so they can be chained. Page loads and one script variant finish through a
 * CompletableSubject that the caller supplies and must complete elsewhere.
 */
package com.shopify.brand.core.logo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.webkit.WebView

import androidx.annotation.RequiresApi

import com.shopify.brand.core.logo.export.drawView

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.CompletableSubject

import java.util.UUID

private const val TAG = "WebViewExtensions"

/**
 * Creates a bitmap from a webview using the [WebView.draw] method
 */
fun WebView.createBitmapViaPicture(
    bitmap: Bitmap,
    outputWidth: Int = width,
    outputHeight: Int = width
): Single<Bitmap> {
    return Single.create<Bitmap> { emitter ->
        val canvas = Canvas(bitmap)
        // Draws into the caller's bitmap, so the emitted bitmap is the same object that was passed
        // in.
        draw(canvas)
        emitter.onSuccess(bitmap)
    }.subscribeOn(AndroidSchedulers.mainThread())
}

/**
 * Needs API 23
 */
@RequiresApi(Build.VERSION_CODES.M)
fun WebView.createBitmapViaVisualState(
    bitmap: Bitmap,
    outputWidth: Int = width,
    outputHeight: Int = height
): Single<Bitmap> {
    return Single.create<Bitmap> { emitter ->
        val cancelCallbackValue = UUID.randomUUID()
        // The callback fires once the page's current content is ready to draw; the random UUID
        // bits serve only as the request id.
        postVisualStateCallback(
            cancelCallbackValue.mostSignificantBits,
            object : WebView.VisualStateCallback() {
                override fun onComplete(requestId: Long) {
                    // The view is visible only while it is drawn, then set to GONE again.
                    this@createBitmapViaVisualState.visibility = View.VISIBLE
                    emitter.onSuccess(drawView(this@createBitmapViaVisualState, bitmap, outputWidth, outputHeight))
                    this@createBitmapViaVisualState.visibility = View.GONE
                }
            })
    }
}

fun WebView.loadUrlCompletable(url: String, subj: CompletableSubject?): Completable {
    // The returned Completable is the subject itself, so it finishes only when the caller
    // completes it; a null subject throws without loading.
    return if (subj != null) {
        loadUrl(url)
        subj
    } else {
        throw IllegalArgumentException("Calling this without a subject is deprecated. Fix calling code!")
    }
}

fun WebView.completeJs(javascript: String): Completable {
    // Completes when evaluateJavascript's callback fires, ignoring the result value.
    return Completable.create { emitter ->
        evaluateJavascript(javascript) {
            emitter.onComplete()
        }
    }
        .subscribeOn(AndroidSchedulers.mainThread())
}

/**
 * Uses the javascript string with the completable subject as the notifier
 */
fun WebView.completeJs(subj: CompletableSubject, javascript: String): Completable {
    // The script runs on subscription, but completion waits for the subject, not the script.
    return subj
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { _ ->
            evaluateJavascript(javascript, null)
        }
        .subscribeOn(AndroidSchedulers.mainThread())
}

fun WebView.evalJavascriptSingle(javascript: String): Single<String> {
    // Emits the result string passed to evaluateJavascript's callback.
    return Single.create { emitter ->
        evaluateJavascript(javascript, emitter::onSuccess)
    }
}
