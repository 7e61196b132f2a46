/*
 * Snapshot of a billing product's listing, copied field by field out of a SkuDetails by the
 * factory.
 */
package com.shopify.brand.core.billing

import com.android.billingclient.api.SkuDetails

data class PurchasedItemDetails(
    val sku: String,
    val title: String,
    val description: String,
    val formattedPrice: String,
    val priceMicros: Long,
    val iso4217Currency: String,
) {
    companion object {
        /**
         * Keeps the price both as display text and as micros, where 1990000 micros is 1.99 of the
         * currency.
         */
        fun fromSkuDetails(other: SkuDetails) = PurchasedItemDetails(
            sku = other.sku,
            title = other.title,
            description = other.description,
            formattedPrice = other.price,
            priceMicros = other.priceAmountMicros,
            iso4217Currency = other.priceCurrencyCode,
        )
    }
}
