/*
 * Holds the app state as an immutable data class: the user, whose kit carries the brand details,
 * plus the industry, the search term and two color lists. Every property has a default, so
 * AppState() is an empty state.
 */
package com.shopify.brand.core.repo

import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.User

/**
 * Holds the components of the application's state.
 */
data class AppState(

    val user: User = User(),

    val industry: String = "",

    val searchTerm: String = "",

    val recentColors: List<Color> = emptyList(),

    val tempColors: List<Color> = emptyList()

) {

    /**
     * Replaces the generated toString with a debug summary. recentColors shows only its size while
     * tempColors prints in full, and a null icon or frame prints as null.
     */
    override fun toString(): String {
        val kit = user.kit
        return "*******************************\n" +
                "${kit.header} / ${kit.caption}\n" +
                "${kit.fontSet}\n" +
                "${kit.colorSet}\n" +
                "Icon: ${kit.icon?.name}\n" +
                "Layout: ${kit.layout.hashCode()}\n" +
                "Frame: ${kit.frame?.hashCode()} / Layout: ${kit.layout.hashCode()}\n" +
                "*******************************\n" +
                "industry: $industry\n" +
                "searchTerm: $searchTerm\n" +
                "recentColors: ${recentColors.size}\n" +
                "tempColors: $tempColors\n" +
                "*******************************"
    }

}
