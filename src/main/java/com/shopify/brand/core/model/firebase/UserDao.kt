/*
 * Maps a User to a form whose string sets become keys mapped to true, and back again via toUser.
 */
package com.shopify.brand.core.model.firebase

import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User

data class UserDao(
    val kit: Kit = Kit(),
    val brandValues: Map<String, Boolean> = emptyMap(),
    val logoUsages: Map<String, Boolean> = emptyMap(),
    val brandIndustries: Map<String, Boolean> = emptyMap()
) {

    constructor(user: User) : this(
        kit = user.kit,
        brandValues = user.brandValues.associate { it to true },
        logoUsages = user.logoUsages.associate { it to true },
        brandIndustries = if (user.industry.isBlank()) emptyMap() else mapOf(user.industry to true)
    )

    /**
     * Only the first brandIndustries key becomes industry; an empty map gives "", matching the
     * constructor, which stores a blank industry as an empty map.
     */
    fun toUser() = User(
        kit = kit,
        brandValues = brandValues.keys,
        industry = if (brandIndustries.isNotEmpty()) brandIndustries.keys.first() else "",
        logoUsages = logoUsages.keys
    )
}
