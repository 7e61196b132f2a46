/*
 * Lists brand values with their string identifiers. A value is looked up by identifier through a
 * map built once from all entries.
 */
package com.shopify.brand.core.model

enum class BrandValue(val identifier: String) {
    OTHER("other"),
    VINTAGE("vintage"),
    CREATIVE("creative"),
    MODERN("modern"),
    ELEGANT("elegant"),
    INNOVATIVE("innovative"),
    INDUSTRIAL("industrial"),
    CLASSIC("classic"),
    CONSERVATIVE("conservative"),
    NATURAL("natural"),
    FUTURISTIC("futuristic"),
    STRONG("strong"),
    BOLD("bold"),
    FRIENDLY("friendly"),
    CALM("calm"),
    RELIABLE("reliable"),
    ENERGETIC("energetic"),
    YOUTHFUL("youthful");

    companion object {
        private val map =
            values().associateBy(BrandValue::identifier)

        /**
         * Returns null for an identifier that is not listed. Matching is exact, so "Modern" finds
         * nothing.
         */
        fun fromIdentifier(identifier: String): BrandValue? = map[identifier]
    }
}
