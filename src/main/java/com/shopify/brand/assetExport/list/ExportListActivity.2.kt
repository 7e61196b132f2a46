package com.shopify.brand.assetExport.list

const val METADATA_KEY_DATE_UPLOADED = "date_uploaded"
const val METADATA_KEY_EMAIL = "e"

const val EXPORT_SET_TYPE_ALL = "all"
