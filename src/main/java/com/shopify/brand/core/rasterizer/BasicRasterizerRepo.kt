/*
 * Rasterizes kits into bitmaps through one queue: enqueueKit pushes onto a subject, an init-time
 * pipeline applies optional edits on the io scheduler, and concatMap then handles one kit at a
 * time, so the single shared WebView renders only one kit at once. Cache hits are returned
 * directly; otherwise the WebView loads, resizes and snapshots on the main thread into a reused or
 * new bitmap. Results go to each kit's own subject, and new bitmaps enter a cache sized to one
 * eighth of the heap.
 */
package com.shopify.brand.core.rasterizer

import android.app.ActivityManager
import android.app.Application
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebView

import androidx.annotation.UiThread

import com.shopify.brand.core.logo.createBitmapViaPicture
import com.shopify.brand.core.logo.createBitmapViaVisualState
import com.shopify.brand.core.logo.editing.loadChildKit
import com.shopify.brand.core.logo.editing.loadKit
import com.shopify.brand.core.logo.editing.resize

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BasicRasterizerRepo @Inject constructor(
  private val activityManager: ActivityManager,
  private val application: Application
): RasterizerRepo {

  val TAG = BasicRasterizerRepo::class.java.simpleName
  private val queue = PublishSubject.create<KitToRasterize>()
  private val disposables = CompositeDisposable()

  /**
   * Runs during construction and reads the constructor properties, which are already set when this
   * initializer runs.
   */
  internal val cache = BitmapCache(calculateMemoryCacheSize())
  /**
   * Shared by every render; serial processing in concatMap keeps renders from overlapping.
   */
  internal val webView = WebView(application.applicationContext)

  private val rasterizeProcessor = ObservableTransformer<KitToRasterize, RasterizerResult> { upstream ->
    upstream.concatMap { data ->
      if (data.bitmapLoadedSubject.hasObservers()) {
        // The same key travels into LoadNewBitmapSuccess, so a new bitmap is cached under the key
        // it was looked up by.
        val key = data.cacheKey()
        val cachedBitmap = cache.getFromCache(key)
        if (cachedBitmap != null) {
          Observable.just(RasterizerResult.LoadCachedBitmapSuccess(cachedBitmap, data.bitmapLoadedSubject))
        } else {
          // Reuses a bitmap of matching size from the reusable set when one exists, else allocates
          // an RGB_565 bitmap with 2 bytes per pixel and no alpha.
          val canvasBitmap = cache.bitmapFromReusableSet(data.width, data.height)
            ?: Bitmap.createBitmap(data.width, data.height, Bitmap.Config.RGB_565)

          createNewSnapshot(data, key, canvasBitmap)
        }
      } else {
        Observable.empty()
      }
    }
  }

  init {
    disposables += queue
      .observeOn(Schedulers.io())
      .map { data ->
        if (data.edit != null) {
          data.copy(kit = data.edit.invoke(data.kit))
        } else {
          data
        }
      }
      .compose(rasterizeProcessor)
      .observeOn(Schedulers.io())
      .doOnNext { result ->
        when (result) {
          is RasterizerResult.LoadCachedBitmapSuccess -> {
            result.bitmapLoadedResult.onNext(BitmapResult.Success(result.bitmap))
          }
          is RasterizerResult.LoadNewBitmapSuccess -> {
            // Only new bitmaps are added; cache hits are not stored again.
            cache.addToCache(result.cacheKey, result.bitmap)
            result.bitmapLoadedResult.onNext(BitmapResult.Success(result.bitmap))
          }
          is RasterizerResult.LoadNewBitmapError -> {
            // Timeouts and load failures arrive here as results, so the queue keeps running.
            result.bitmapLoadedResult.onNext(BitmapResult.Error(result.error))
          }
        }
      }
      .subscribe()
  }

  @UiThread
  private fun createNewSnapshot(data: KitToRasterize, cacheKey: String, canvasBitmap: Bitmap): Observable<RasterizerResult> {
    val observableLoadKit = if (data.parentSvg == null) {
      webView.loadKit(data.kit)
    } else {
      webView.loadChildKit(data.parentSvg, data.kit)
    }

    return observableLoadKit
      .doOnSubscribe {
        // Runs on the main thread when this kit's turn comes, so an earlier kit's render keeps its
        // size; only resizes when the size differs.
        if (webView.width != data.width || webView.height != data.height) {
          webView.resize(data.width, data.height)
        }
      }
      .timeout(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
      .toSingle { webView }
      .flatMap {
        // Chooses the snapshot path by API level: M (23) and above use the visual-state route,
        // older versions use the picture route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          it.createBitmapViaVisualState(canvasBitmap)
        } else {
          it.createBitmapViaPicture(canvasBitmap)
        }
      }
      .toObservable()
      .map<RasterizerResult> { newBitmap ->
        RasterizerResult.LoadNewBitmapSuccess(newBitmap, data.bitmapLoadedSubject, cacheKey)
      }
      .onErrorReturn { error ->
        RasterizerResult.LoadNewBitmapError(error, data.bitmapLoadedSubject)
      }
      .subscribeOn(AndroidSchedulers.mainThread())
  }

  override fun enqueueKit(kitToRasterize: KitToRasterize) = queue.onNext(kitToRasterize)

  private fun calculateMemoryCacheSize(): Int {
    val appInfo = application.applicationInfo
    val largeHeap = appInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP != 0

    // Target 1/8 of the available heap.
    val memoryClassBytes = (if (largeHeap) activityManager.largeMemoryClass else activityManager.memoryClass).toLong() * 1024 * 1024
    // Example: a 256 MB memory class gives 268,435,456 bytes, and dividing by 8 gives a
    // 33,554,432-byte cache.
    val size = memoryClassBytes / 8
    return size.toInt()
  }
}
