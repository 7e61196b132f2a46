/*
 * Holds an export set's type, previews and templates, plus a comparator that orders sets by
 * DISPLAY_ORDER.
 */
package com.shopify.brand.core.model

data class ExportSet(
    val type: String = "",
    val previews: List<String> = listOf(),
    val templates: List<ExportTemplate> = listOf()
) {
    /**
     * A type missing from DISPLAY_ORDER gets index -1, so it sorts ahead of every listed type.
     */
    companion object {
        // Helps sort ExportSets before displaying.
        val DISPLAY_COMPARATOR = Comparator<ExportSet> { lhs, rhs ->
            DISPLAY_ORDER.indexOf(lhs.type) - DISPLAY_ORDER.indexOf(rhs.type)
        }
    }
}
