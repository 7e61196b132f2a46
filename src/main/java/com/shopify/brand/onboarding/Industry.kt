/*
 * Lists the industries offered in onboarding. Each constant pairs a string identifier with a label
 * string resource and a picture drawable.
 */
package com.shopify.brand.onboarding

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

/**
 * Unlike BrandValue and LogoUsage, this enum has no identifier lookup of its own, so going from an
 * identifier back to a constant means scanning values().
 */
enum class Industry(val identifier: String, @StringRes val displayName: Int, @DrawableRes val image: Int) {
    FASHION("fashion", R.string.industry_fashion, R.drawable.industry_fashion),
    HEALTH("health", R.string.industry_health, R.drawable.industry_health),
    /**
     * The identifier is shorter than the constant name ("home", not "home_and_garden"), so
     * identifiers and names cannot be swapped for one another.
     */
    HOME_AND_GARDEN("home", R.string.industry_home, R.drawable.industry_home),
    FOOD_AND_DRINK("food", R.string.industry_food, R.drawable.industry_food),
    SPORT_AND_REC("sports", R.string.industry_sports, R.drawable.industry_sports),
    GIFTS_COLLECTIBLES("gifts", R.string.industry_gifts, R.drawable.industry_gifts),
    TECH("tech", R.string.industry_tech, R.drawable.industry_tech),
    ART_AND_PHOTOS("art", R.string.industry_art, R.drawable.industry_art),
    SERVICES("services", R.string.industry_services, R.drawable.industry_services),
    GAMES("games", R.string.industry_games, R.drawable.industry_games),
    CHILDREN("children", R.string.industry_children, R.drawable.industry_children),
    PETS("pets", R.string.industry_pets, R.drawable.industry_pets),
    AUTOMOTIVE("automotive", R.string.industry_automotive, R.drawable.industry_automotive),
    EDUCATION("education", R.string.industry_education, R.drawable.industry_education),
    /**
     * The string resource and the drawable use different name stems here, so neither resource name
     * can be derived from the other.
     */
    CHARITABLE_CAUSES("charity", R.string.industry_charitable_causes, R.drawable.industry_charitable),
    /**
     * NONE_OF_THE_ABOVE is identified by "all", not by a name like "none".
     */
    NONE_OF_THE_ABOVE("all", R.string.industry_none, R.drawable.industry_none)
}
