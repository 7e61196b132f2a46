/*
 * Failure for one product query, carrying its sku and overriding the exception message.
 */
package com.shopify.brand.core.billing

data class QueryPurchaseException(
    val sku: String,
    override val message: String,
) : Exception()
