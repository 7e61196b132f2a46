/*
 * Maps a User to a storage form in which each string set becomes a map of its entries to true, and
 * rebuilds the User from the map keys.
 */
package com.shopify.brand.core.firebase

import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User

data class UserDao(
    val kit: Kit = Kit(),
    val brandValues: Map<String, Boolean> = mapOf(),
    val logoUsages: Map<String, Boolean> = mapOf(),
    val brandIndustries: Map<String, Boolean> = mapOf()
) {
    constructor(user: User) : this(
        user.kit,
        user.brandValues.associate { it to true },
        user.logoUsages.associate { it to true },
        if (!user.industry.isBlank()) {
            mapOf(user.industry to true)
        } else mapOf()
    )

    fun toUser() = User(
        kit,
        brandValues.keys,
        if (brandIndustries.isNotEmpty()) brandIndustries.keys.first() else "",
        logoUsages.keys
    )
}
