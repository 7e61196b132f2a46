/*
 * Fully qualified names of earlier asset screens, mapped to the asset list stack position.
 */
@file:JvmName("ActivityStackManagerKt")

package com.shopify.brand.core.nav

const val LEGACY_ASSET_LIST_NAME = "com.shopify.brand.assetExport.list.ExportListActivity"
const val LEGACY_ASSET_PREVIEW_NAME = "com.shopify.brand.assetExport.detail.ExportDetailActivity"
