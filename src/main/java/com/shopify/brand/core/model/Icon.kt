package com.shopify.brand.core.model

/**
 * 描述带名称的 SVG 图标。
 */
data class Icon(
    val name: String = "",
    val svg: String = ""
)
