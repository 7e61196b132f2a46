/*
 * Holds a user's kit, brand values, industry and logo usages.
 */
package com.shopify.brand.core.model

data class User(
    val kit: Kit = Kit(),
    val brandValues: Set<String> = emptySet(),
    val industry: String = "",
    val logoUsages: Set<String> = emptySet()
) {
    /**
     * Prints only the kit's header, caption and template name and leaves out the other fields.
     */
    override fun toString(): String =
        "User(" + "Kit(" + kit.header + ", " + kit.caption + ", " + kit.template.name + ")"
}
