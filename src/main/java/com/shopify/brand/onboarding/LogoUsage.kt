/*
 * Lists the places where a logo may be used, as offered in onboarding. Each constant pairs a
 * camelCase identifier with a label string resource and an icon drawable. The companion maps
 * identifiers back to constants.
 */
package com.shopify.brand.onboarding

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

enum class LogoUsage(
        val identifier: String,
        @StringRes val displayName: Int,
        @DrawableRes val icon: Int
) {
    BRICK_AND_MORTAR("brickAndMortar", R.string.logo_usage_brick_mortar, R.drawable.logo_usage_brick_mortar),
    BUSINESS_CARDS("businessCards", R.string.logo_usage_business_cards, R.drawable.logo_usage_business_cards),
    /**
     * The drawable name (digital_ads) differs from the identifier, so icons cannot be looked up by
     * identifier.
     */
    ADS_SOCIAL("adsSocial", R.string.logo_usage_ads_social, R.drawable.logo_usage_digital_ads),
    ONLINE_STORE("onlineStore", R.string.logo_usage_online_store, R.drawable.logo_usage_ecommerce),
    LARGE_SURFACES("largeSurfaces", R.string.logo_usage_large_surfaces, R.drawable.logo_usage_large_surfaces),
    OTHER("other", R.string.logo_usage_other, R.drawable.logo_usage_other),
    PRINT_SWAG("printSwag", R.string.logo_usage_print_swag, R.drawable.logo_usage_print_ads);

    companion object {
        /**
         * Keyed on the camelCase identifiers, so lookup needs the exact case: "onlineStore"
         * matches and "onlinestore" does not.
         */
        private val map = LogoUsage.values().associateBy(LogoUsage::identifier)
        /**
         * Returns null for any identifier that is not in the table.
         */
        fun fromIdentifier(identifier: String) = map[identifier]
    }
}
