/*
 * Wraps WebView operations in RxJava types. It can capture the view as a bitmap, either by drawing
 * it directly or after a visual-state callback. It can load a URL whose completion the caller
 * reports through its own subject, and run JavaScript as a Completable or a Single.
 */
package com.shopify.brand.core.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.support.annotation.RequiresApi
import android.view.View
import android.webkit.WebView
import com.shopify.brand.core.logging.logDebug
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.CompletableSubject
import java.util.UUID

private const val TAG = "WebViewExtensions"

/**
 * Draws the view onto a new bitmap; a size of 0 or less falls back to the view's own size.
 */
fun WebView.createBitmapViaPicture(outputWidth: Int = 0, outputHeight: Int = 0): Single<Bitmap> {
    return Single.create<Bitmap> {
        // Example: outputWidth 0 with a view 1080 wide gives w 1080; an unmeasured view yields 0,
        // createBitmap throws, and Single.create turns that into onError.
        val w = if (outputWidth > 0) outputWidth else width
        val h = if (outputHeight > 0) outputHeight else height
        logDebug(TAG, "w=$w, h=$h")
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        it.onSuccess(bitmap)
    }.subscribeOn(AndroidSchedulers.mainThread())
}

@RequiresApi(Build.VERSION_CODES.M)
fun WebView.createBitmapViaVisualState(outputWidth: Int = width, outputHeight: Int = height): Single<Bitmap> {
    return Single.create<Bitmap> {
        val uuid = UUID.randomUUID()
        // Only the UUID's high 64 bits become the request id, which is logged again when the
        // callback fires.
        val requestedId = uuid.mostSignificantBits
        logDebug(TAG, "API 23+ -> postVisualStateCallback method. $requestedId")

        postVisualStateCallback(requestedId, object : WebView.VisualStateCallback() {
            override fun onComplete(requestedId: Long) {
                logDebug(TAG, "postVisualStateCallback $requestedId")
                // The view is only made visible while it is being drawn
                visibility = View.VISIBLE
                val bitmap = this@createBitmapViaVisualState.drawView(outputWidth, outputHeight)
                it.onSuccess(bitmap)
                // Runs after onSuccess, so synchronous downstream work still sees the view
                // visible.
                visibility = View.GONE
            }
        })
    }
}

/**
 * Completion is signalled through [subj] by the caller.
 */
fun WebView.loadUrlCompletable(url: String, subj: CompletableSubject?): Completable {
    // A null subject fails here, before any URL is loaded.
    subj ?: throw IllegalArgumentException("Calling this without a subject is deprecated. Fix calling code!")
    loadUrl(url)
    return subj
}

inline fun WebView.completeJs(javascript: String): Completable {
    return Completable.create {
        // The script result is discarded, so completion means only that evaluation finished.
        this.evaluateJavascript(javascript) { _ ->
            it.onComplete()
        }
    }.subscribeOn(AndroidSchedulers.mainThread())
}

inline fun WebView.completeJs(subj: CompletableSubject, javascript: String): Completable {
    return subj.observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { this.evaluateJavascript(javascript, null) }
        .subscribeOn(AndroidSchedulers.mainThread())
}

fun WebView.evalJavascriptSingle(javascript: String): Single<String> {
    return Single.create {
        // The callback value is the JSON-encoded result of the script.
        this.evaluateJavascript(javascript) { returnValue: String ->
            it.onSuccess(returnValue)
        }
    }
}
