/*
 * Holds an SVG string and a base filename, both empty by default.
 */
package com.shopify.brand.core.model

data class ExportLayout(val svg: String = "", val baseFilename: String = "")
