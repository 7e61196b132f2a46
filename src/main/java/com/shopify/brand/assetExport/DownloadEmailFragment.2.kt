package com.shopify.brand.assetExport

const val METADATA_KEY_EMAIL = "e"

/**
 * Key under which buildStorageMetaData stores iso8601(now) at upload time.
 */
const val METADATA_KEY_DATE_UPLOADED = "date_uploaded"
