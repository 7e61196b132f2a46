/*
 * Holds the intent extra key that AssetPreviewActivity reads as its export set type.
 */
@file:JvmName("AssetPreviewActivityKt")

package com.shopify.brand.assetExport.preview

const val EXPORT_SET_TYPE = "ExportSetType"
