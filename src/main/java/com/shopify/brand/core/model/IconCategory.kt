/*
 * Enumerates icon categories, each pairing a lowercase identifier string with a string resource
 * for its display name; unlike FontSetCategory, it carries no icon resource.
 */
package com.shopify.brand.core.model

import androidx.annotation.StringRes

import com.shopify.brand.core.R

/**
 * Icon categories.
 */
enum class IconCategory(
    val identifier: String,
    @StringRes val displayName: Int
) {
    /**
     * ALL uses "all", as do FontSetCategory.ALL and Industry.NONE_OF_THE_ABOVE, so this string
     * alone does not tell which enum it came from.
     */
    ALL(identifier = "all", displayName = R.string.icon_category_all),
    ANIMALS(identifier = "animals", displayName = R.string.icon_category_animals),
    /**
     * Multi-word identifiers keep the underscore of the constant name, as in "art_culture".
     */
    ART_CULTURE(identifier = "art_culture", displayName = R.string.icon_category_art_culture),
    BUSINESS(identifier = "business", displayName = R.string.icon_category_business),
    ENTERTAINMENT(identifier = "entertainment", displayName = R.string.icon_category_entertainment),
    FASHION(identifier = "fashion", displayName = R.string.icon_category_fashion),
    FOOD_DRINKS(identifier = "food_drinks", displayName = R.string.icon_category_food_drinks),
    HOME(identifier = "home", displayName = R.string.icon_category_home),
    NATURE(identifier = "nature", displayName = R.string.icon_category_nature),
    OTHER(identifier = "other", displayName = R.string.icon_category_other),
    SPORTS(identifier = "sports", displayName = R.string.icon_category_sports),
    TECH(identifier = "tech", displayName = R.string.icon_category_tech)
}
