package com.shopify.brand.onboarding

import com.shopify.brand.core.model.Industry
import com.shopify.brand.core.model.Industry.*

const val NO_SELECTION = "Default"

/**
 * Three values of the comparator's ordering (AUTOMOTIVE, EDUCATION and CHARITABLE_CAUSES) are not
 * offered here.
 */
private val SHOWN_INDUSTRIES = arrayOf(ART_AND_PHOTOS,
                                       CHILDREN,
                                       FASHION,
                                       FOOD_AND_DRINK,
                                       GAMES,
                                       GIFTS_COLLECTIBLES,
                                       HEALTH,
                                       HOME_AND_GARDEN,
                                       NONE_OF_THE_ABOVE,
                                       PETS,
                                       SERVICES,
                                       SPORT_AND_REC,
                                       TECH)

/**
 * This is file-private, so the LogoUsage comparator of the same name in this package does not
 * clash with it.
 */
private val DISPLAY_COMPARATOR = object : Comparator<Industry> {
    private val ORDERING = arrayOf(FASHION, HEALTH, HOME_AND_GARDEN,
                                   FOOD_AND_DRINK, SPORT_AND_REC, GIFTS_COLLECTIBLES,
                                   TECH, ART_AND_PHOTOS, SERVICES,
                                   GAMES, CHILDREN, PETS,
                                   AUTOMOTIVE, EDUCATION, CHARITABLE_CAUSES,
                                   NONE_OF_THE_ABOVE)

    override fun compare(lhs: Industry, rhs: Industry): Int {
        // indexOf returns -1 for a value missing from ORDERING, which would sort it first. Indices
        // stay below 16, so the subtraction cannot overflow.
        return ORDERING.indexOf(lhs) - ORDERING.indexOf(rhs)
    }
}
