/*
 * Describes one export output: type, layouts, width and height, allowed file types and background
 * transparency.
 */
package com.shopify.brand.core.model

data class ExportTemplate(
    val type: String = "",
    val layouts: List<ExportLayout> = listOf(),
    val width: Int = 0,
    val height: Int = 0,
    val fileTypes: List<String> = listOf(),
    val transparentBackground: Boolean = false
)
