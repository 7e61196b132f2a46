package com.shopify.brand.assetExport.detail

/**
 * Top-level, so other files can read it without an ExportDetailActivity instance.
 */
const val EXPORT_SET_TYPE = "ExportSetType"
