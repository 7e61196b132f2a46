package com.shopify.brand.core.model

/**
 * 描述框架 SVG。
 */
data class Frame(
    val svg: String = ""
)
