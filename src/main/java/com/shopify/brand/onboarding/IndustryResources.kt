/*
 * Maps each Industry value to the string resource for its label and the drawable for its picture,
 * for the onboarding screens. Both properties are exhaustive when expressions, so a new Industry
 * constant will not compile until both mappings cover it.
 */
package com.shopify.brand.onboarding

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.shopify.brand.core.model.Industry

/**
 * The annotation on the getter marks the returned Int as a string resource id, so lint can flag it
 * when it is passed where a drawable id or a plain number is expected.
 */
@get:StringRes
val Industry.displayName: Int
    get() = when (this) {
        Industry.FASHION -> R.string.industry_fashion
        Industry.HEALTH -> R.string.industry_health
        Industry.HOME_AND_GARDEN -> R.string.industry_home
        Industry.FOOD_AND_DRINK -> R.string.industry_food
        Industry.SPORT_AND_REC -> R.string.industry_sports
        Industry.GIFTS_COLLECTIBLES -> R.string.industry_gifts
        Industry.TECH -> R.string.industry_tech
        Industry.ART_AND_PHOTOS -> R.string.industry_art
        Industry.SERVICES -> R.string.industry_services
        Industry.GAMES -> R.string.industry_games
        Industry.CHILDREN -> R.string.industry_children
        Industry.PETS -> R.string.industry_pets
        Industry.AUTOMOTIVE -> R.string.industry_automotive
        Industry.EDUCATION -> R.string.industry_education
        Industry.CHARITABLE_CAUSES -> R.string.industry_charitable_causes
        Industry.NONE_OF_THE_ABOVE -> R.string.industry_none
    }

/**
 * Parallel to displayName, so a screen can show an industry's label and picture side by side from
 * the same enum value.
 */
@get:DrawableRes
val Industry.image: Int
    get() = when (this) {
        Industry.FASHION -> R.drawable.industry_fashion
        Industry.HEALTH -> R.drawable.industry_health
        Industry.HOME_AND_GARDEN -> R.drawable.industry_home
        Industry.FOOD_AND_DRINK -> R.drawable.industry_food
        Industry.SPORT_AND_REC -> R.drawable.industry_sports
        Industry.GIFTS_COLLECTIBLES -> R.drawable.industry_gifts
        Industry.TECH -> R.drawable.industry_tech
        Industry.ART_AND_PHOTOS -> R.drawable.industry_art
        Industry.SERVICES -> R.drawable.industry_services
        Industry.GAMES -> R.drawable.industry_games
        Industry.CHILDREN -> R.drawable.industry_children
        Industry.PETS -> R.drawable.industry_pets
        Industry.AUTOMOTIVE -> R.drawable.industry_automotive
        Industry.EDUCATION -> R.drawable.industry_education
        Industry.CHARITABLE_CAUSES -> R.drawable.industry_charitable
        Industry.NONE_OF_THE_ABOVE -> R.drawable.industry_none
    }
