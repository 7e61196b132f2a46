/*
 * Wraps a layout SVG string and inspects it by text and regex matching alone, without parsing the
 * markup, to report captions, an icon placeholder and input tags.
 */
package com.shopify.brand.core.model

data class Layout(
        val svg: String = ""
) {
    companion object {
        private val CAPTION_PATTERN = Regex("caption(Text|Initial|Word)")

        private val HEADER_INPUT_PATTERN = Regex("data-input-tag=\"header-[0-9]+\"")

        private val CAPTION_INPUT_PATTERN = Regex("data-input-tag=\"caption-[0-9]+\"")
    }

    fun hasCaption(): Boolean {
        return CAPTION_PATTERN.containsMatchIn(svg)
    }

    fun hasIcon(): Boolean {
        return svg.contains("data-placeholder=\"icon\"")
    }

    // Counts the distinct input tags of the given kind found in the SVG.
    fun numTextInputsForTag(textInputTag: TextInputTag): Int {
        // Any tag other than HEADER falls through to the caption pattern.
        val pattern = if (textInputTag == TextInputTag.HEADER) HEADER_INPUT_PATTERN else CAPTION_INPUT_PATTERN

        // The patterns have no groups, so each match's groupValues holds only the whole tag text,
        // and distinct counts unique tags: header-1, header-1, header-2 gives 2.
        return pattern.findAll(svg)
                .map { listOf(it.groupValues) }
                .flatten()
                .distinct()
                .count()
    }
}
