/*
 * Request payload whose snake_case property names are the JSON keys Moshi writes for the
 * subscribers endpoint.
 */
package com.shopify.brand.core.shopify

import com.shopify.brand.core.model.LogoUsage
import java.util.EnumSet

/**
 * Nullable fields left null are omitted or written as null, depending on the Moshi adapter's null
 * handling.
 */
internal data class SubscribersBody (
    val email: String,
    val data_extension_key: String,
    val business_name: String?,
    val language: String?,
    val region: String?,
    val business_industry: String?,
    val logo_usage: EnumSet<LogoUsage>?,
    val platform: String?
)
