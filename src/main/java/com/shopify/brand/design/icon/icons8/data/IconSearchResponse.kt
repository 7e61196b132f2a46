/*
 * Search result body: the request parameters and the page of icons, parsed by Moshi.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IconSearchResponse(val parameters: Parameters, val icons: List<Icons8Icon>)
