package com.shopify.brand.core.rasterizer

/**
 * Entry point for rasterizing kits. Each request carries its own result subject.
 */
interface RasterizerRepo {
    /**
     * Enqueues a [KitToRasterize] to be rasterized.
     */
    fun enqueueKit(kitToRasterize: KitToRasterize)
}
