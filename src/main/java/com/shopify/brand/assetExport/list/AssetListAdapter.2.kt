package com.shopify.brand.assetExport.list

/**
 * RecyclerView view-type ids for the list rows; the two values must stay distinct.
 */
internal const val TYPE_RATING = 10
internal const val TYPE_EXPORT_SET = 20
