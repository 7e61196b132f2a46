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
     * Joins the two hashes as text, so 42 and 7 give "427". Width, height and edit are ignored.
     */
    fun cacheKey(): String = kit.hashCode().toString().let {
        if (parentSvg != null) it + parentSvg.hashCode() else it
    }
}
