/*
 * Three internal rasterizing outcomes, each holding a PublishSubject of BitmapResult alongside
 * either a bitmap or an error.
 */
package com.shopify.brand.core.rasterizer

import android.graphics.Bitmap
import io.reactivex.subjects.PublishSubject

internal sealed class RasterizerResult {
    /**
     * Only this case carries a cache key; the cached and error cases have none.
     */
    data class LoadNewBitmapSuccess(
        val bitmap: Bitmap,
        val bitmapLoadedResult: PublishSubject<BitmapResult>,
        val cacheKey: String
    ) :
        RasterizerResult()

    data class LoadCachedBitmapSuccess(
        val bitmap: Bitmap,
        val bitmapLoadedResult: PublishSubject<BitmapResult>
    ) : RasterizerResult()

    data class LoadNewBitmapError(
        val error: Throwable,
        val bitmapLoadedResult: PublishSubject<BitmapResult>
    ) : RasterizerResult()
}
