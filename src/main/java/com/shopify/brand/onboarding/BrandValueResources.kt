/*
 * Maps each BrandValue to a display-name string resource and an illustration drawable, as two
 * extension properties that return resource ids. Both getters are when expressions without an else
 * branch over the same eighteen constants. If a constant is added, the code stops compiling until
 * both properties map it, which keeps every value's text and image in step.
 */
package com.shopify.brand.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.shopify.brand.core.model.BrandValue

/**
 * The annotation sits on the getter, so lint treats the returned Int as a string resource id. For
 * example, getString(BrandValue.CALM.displayName) checks cleanly.
 */
@get:StringRes
val BrandValue.displayName: Int get() = when(this) {
    BrandValue.OTHER -> R.string.brand_values_other
    BrandValue.VINTAGE -> R.string.brand_values_vintage
    BrandValue.CREATIVE -> R.string.brand_values_creative
    BrandValue.MODERN -> R.string.brand_values_modern
    BrandValue.ELEGANT -> R.string.brand_values_elegant
    BrandValue.INNOVATIVE -> R.string.brand_values_innovative
    BrandValue.INDUSTRIAL -> R.string.brand_values_industrial
    BrandValue.CLASSIC -> R.string.brand_values_classic
    BrandValue.CONSERVATIVE -> R.string.brand_values_conservative
    BrandValue.NATURAL -> R.string.brand_values_natural
    BrandValue.FUTURISTIC -> R.string.brand_values_futuristic
    BrandValue.STRONG -> R.string.brand_values_strong
    BrandValue.BOLD -> R.string.brand_values_bold
    BrandValue.FRIENDLY -> R.string.brand_values_friendly
    BrandValue.CALM -> R.string.brand_values_calm
    BrandValue.RELIABLE -> R.string.brand_values_reliable
    BrandValue.ENERGETIC -> R.string.brand_values_energetic
    BrandValue.YOUTHFUL -> R.string.brand_values_youthful
}

/**
 * Same idea for drawables: lint expects this Int to be used where a drawable resource id is taken.
 */
@get:DrawableRes
val BrandValue.image: Int get() = when(this) {
    // Drawable names use the singular brand_value_ prefix, while the string names use
    // brand_values_.
    BrandValue.OTHER -> R.drawable.brand_value_other
    BrandValue.VINTAGE -> R.drawable.brand_value_vintage
    BrandValue.CREATIVE -> R.drawable.brand_value_creative
    BrandValue.MODERN -> R.drawable.brand_value_modern
    BrandValue.ELEGANT -> R.drawable.brand_value_elegant
    BrandValue.INNOVATIVE -> R.drawable.brand_value_innovative
    BrandValue.INDUSTRIAL -> R.drawable.brand_value_industrial
    BrandValue.CLASSIC -> R.drawable.brand_value_classic
    BrandValue.CONSERVATIVE -> R.drawable.brand_value_conservative
    BrandValue.NATURAL -> R.drawable.brand_value_natural
    BrandValue.FUTURISTIC -> R.drawable.brand_value_futuristic
    BrandValue.STRONG -> R.drawable.brand_value_strong
    BrandValue.BOLD -> R.drawable.brand_value_bold
    BrandValue.FRIENDLY -> R.drawable.brand_value_friendly
    BrandValue.CALM -> R.drawable.brand_value_calm
    BrandValue.RELIABLE -> R.drawable.brand_value_reliable
    BrandValue.ENERGETIC -> R.drawable.brand_value_energetic
    BrandValue.YOUTHFUL -> R.drawable.brand_value_youthful
}
