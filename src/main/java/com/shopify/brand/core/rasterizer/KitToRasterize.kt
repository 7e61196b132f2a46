package com.shopify.brand.core.rasterizer

import com.shopify.brand.core.model.Kit
import io.reactivex.subjects.PublishSubject

data class KitToRasterize(
    val kit: Kit,
    val bitmapLoadedSubject: PublishSubject<BitmapResult>,
    val width: Int,
    val height: Int,
    val edit: ((Kit) -> Kit)? = null,
    val parentSvg: String? = null
) {

    /**
     * Joins the two hashes and the size as text with separators, so 42 and 7 at 320 x 240 give
     * "42:7:320x240". The edit is ignored, as the key is taken after it is applied.
     */
    fun cacheKey(): String = kit.hashCode().toString().let {
        if (parentSvg != null) it + ":" + parentSvg.hashCode() else it
    } + ":${width}x$height"
}
