/*
 * Maps each LogoUsage value to the string and drawable resource IDs that display it. Both getters
 * use an exhaustive when with no else, so a new enum value won't compile until both properties map
 * it.
 */
package com.shopify.brand.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.shopify.brand.core.model.LogoUsage

val LogoUsage.displayName: Int
    @StringRes
    get() = when (this) {
        LogoUsage.BRICK_AND_MORTAR -> R.string.logo_usage_brick_mortar
        LogoUsage.BUSINESS_CARDS -> R.string.logo_usage_business_cards
        LogoUsage.ADS_SOCIAL -> R.string.logo_usage_ads_social
        LogoUsage.ONLINE_STORE -> R.string.logo_usage_online_store
        LogoUsage.LARGE_SURFACES -> R.string.logo_usage_large_surfaces
        LogoUsage.OTHER -> R.string.logo_usage_other
        LogoUsage.PRINT_SWAG -> R.string.logo_usage_print_swag
    }

/**
 * Three drawables are named differently from their values; for example, ADS_SOCIAL uses
 * digital_ads.
 */
val LogoUsage.icon: Int
    @DrawableRes
    get() = when (this) {
        LogoUsage.BRICK_AND_MORTAR -> R.drawable.logo_usage_brick_mortar
        LogoUsage.BUSINESS_CARDS -> R.drawable.logo_usage_business_cards
        LogoUsage.ADS_SOCIAL -> R.drawable.logo_usage_digital_ads
        LogoUsage.ONLINE_STORE -> R.drawable.logo_usage_ecommerce
        LogoUsage.LARGE_SURFACES -> R.drawable.logo_usage_large_surfaces
        LogoUsage.OTHER -> R.drawable.logo_usage_other
        LogoUsage.PRINT_SWAG -> R.drawable.logo_usage_print_ads
    }
