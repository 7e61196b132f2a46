/*
 * Lists the brand values offered in onboarding. Each constant pairs a string identifier with a
 * string resource for its label and a drawable for its picture. A lookup table in the companion
 * turns an identifier string back into its constant.
 */
package com.shopify.brand.onboarding

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

/**
 * identifier is the string form that fromIdentifier matches; displayName and image hold Android
 * resource IDs, not the text or image itself.
 */
enum class BrandValue(val identifier: String, @StringRes val displayName: Int, @DrawableRes val image: Int) {
    OTHER("other", R.string.brand_values_other, R.drawable.brand_value_other),
    VINTAGE("vintage", R.string.brand_values_vintage, R.drawable.brand_value_vintage),
    CREATIVE("creative", R.string.brand_values_creative, R.drawable.brand_value_creative),
    MODERN("modern", R.string.brand_values_modern, R.drawable.brand_value_modern),
    ELEGANT("elegant", R.string.brand_values_elegant, R.drawable.brand_value_elegant),
    INNOVATIVE("innovative", R.string.brand_values_innovative, R.drawable.brand_value_innovative),
    INDUSTRIAL("industrial", R.string.brand_values_industrial, R.drawable.brand_value_industrial),
    CLASSIC("classic", R.string.brand_values_classic, R.drawable.brand_value_classic),
    CONSERVATIVE("conservative", R.string.brand_values_conservative, R.drawable.brand_value_conservative),
    NATURAL("natural", R.string.brand_values_natural, R.drawable.brand_value_natural),
    FUTURISTIC("futuristic", R.string.brand_values_futuristic, R.drawable.brand_value_futuristic),
    STRONG("strong", R.string.brand_values_strong, R.drawable.brand_value_strong),
    BOLD("bold", R.string.brand_values_bold, R.drawable.brand_value_bold),
    FRIENDLY("friendly", R.string.brand_values_friendly, R.drawable.brand_value_friendly),
    CALM("calm", R.string.brand_values_calm, R.drawable.brand_value_calm),
    RELIABLE("reliable", R.string.brand_values_reliable, R.drawable.brand_value_reliable),
    ENERGETIC("energetic", R.string.brand_values_energetic, R.drawable.brand_value_energetic),
    YOUTHFUL("youthful", R.string.brand_values_youthful, R.drawable.brand_value_youthful);

    companion object {
        /**
         * Built once, when the companion is first used, by keying every constant on its
         * identifier; identifiers must stay unique, because associateBy keeps only the last
         * constant for a repeated key.
         */
        private val map = BrandValue.values().associateBy(BrandValue::identifier)
        /**
         * Returns null for an unknown identifier instead of throwing; the match is exact and
         * case-sensitive, so "modern" gives MODERN and "Modern" gives null.
         */
        fun fromIdentifier(identifier: String) = map[identifier]
    }
}
