package com.shopify.brand.core.domain.svg

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebView

import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.util.createBitmapViaPicture
import com.shopify.brand.core.util.createBitmapViaVisualState

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

/**
 * Keeps a hidden WebView loaded for quick bitmaps. Supports jobs and
 * instructions to render bitmap at desired size and [Kit].
 */
@ActivitySingleton
class WebViewSvgRenderer @Inject constructor(
    val activityContext : Activity,
    val appRepo: AppRepo
) : SvgRenderer {

    private val TAG = WebViewSvgRenderer::class.java.simpleName
    private val jobQueue = PublishSubject.create<Job>()
    private val result = PublishSubject.create<Result>()
    val disposables = CompositeDisposable()
    /**
     * cache() builds and loads the WebView once, on first subscription, and every job and
     * svgSource() then reuse that same instance.
     */
    private val backingWebView : Single<WebView> = buildRendererWebView().cache() //hot observable.

    init {
        // concatMap runs one job at a time, so one job's fill, resize and capture steps never
        // interleave with another's on the shared WebView. A failed job becomes a Result carrying
        // its error, so the queue keeps running and only that job's caller gets the error.
        disposables += jobQueue
            .concatMap { job ->
                webViewBitmapSingle(job.width, job.height, job.kitReducer)
                    .map {bitmap -> Result(job.kitReducer, bitmap) }
                    .onErrorReturn { error -> Result(job.kitReducer, null, error) }.toObservable()
            }.subscribe(result::onNext)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildRendererWebView() : Single<WebView> = Single.create<WebView> { emitter ->
        val webView = WebView(activityContext)
        // Emits only after the basic template has loaded, so no job sees an empty page.
        webView.initBasicTemplate().subscribe {
            emitter.onSuccess(webView)
        }
    }.subscribeOn(AndroidSchedulers.mainThread())

    override fun bitmapSource(width : Int, height : Int, kitReducer: (Kit) -> Kit): Single<Bitmap> {
        // Each result is matched to its caller by the reducer itself, so each call should pass its
        // own reducer instance. The match listens before the job is queued, and cache() keeps the
        // result (or error) for a caller that subscribes after the job has finished.
        val bitmapResult = result.filter { (key) -> key == kitReducer }
            .map { (_, bitmap, error) -> bitmap ?: throw error!! }.firstOrError().cache()
        bitmapResult.subscribe({ }, { })
        jobQueue.onNext(Job(width, height, kitReducer))
        return bitmapResult
    }

    private fun webViewBitmapSingle(width : Int, height : Int, kitReducer: (Kit) -> Kit) : Single<Bitmap> {
        // Order matters: fill the template, then resize, then capture, so the bitmap shows both
        // the kit and the size.
        return appRepo.singleKit().map { kitReducer(it) }.flatMap { kit ->
            logDebug(TAG, "START flatMap( kit->backingWebView.bitmapGen() )")
            // WebView calls must run on the main thread; only the finished bitmap moves to io.
            backingWebView
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { logDebug(TAG, "apply kit model to webView") }
                .flatMap(createIntent(kit)) //fills the template with the kit via javascript.
                .doOnSuccess { logDebug(TAG, "apply desired dimensions to webView") }
                .flatMap(RendererIntent.ChangeSize(width, height)) //resize webview.
                .doOnSuccess { logDebug(TAG, "API specific bitmap generation") }
                .flatMap { webView -> //generate bitmap asynchronously using API specific techniques.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) webView.createBitmapViaVisualState()
                    else webView.createBitmapViaPicture() }
                .doOnSuccess { bitmap -> logDebug(TAG, "API specific Bitmap generated with : " +
                        "${kit.fontSet.header} ${kit.colorSet.primary} ${kit.icon}") }
        } .observeOn(Schedulers.io())
            .doOnSuccess { logDebug(TAG, "END webViewBitmapSingle chain ${Thread.currentThread().name}") }
    }

    /**
     * Returns the markup of whatever kit was applied last, as a JSON-encoded string from
     * evaluateJavascript.
     */
    override fun svgSource() : Single<String> =
        backingWebView.flatMap { webView ->
            Single.create<String> { emitter ->
                webView.evaluateJavascript("svgSource();") { svgSource ->
                    emitter.onSuccess(svgSource)
                }
            }.subscribeOn(AndroidSchedulers.mainThread())
        }

    internal fun createIntent(kit : Kit) = RendererIntent.EvalJavascript(kit.jsFillTemplate())
}
