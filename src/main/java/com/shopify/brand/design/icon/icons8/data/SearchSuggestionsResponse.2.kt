package com.shopify.brand.design.icon.icons8.data

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Non-strict parsing skips XML elements and attributes that these classes do not declare.
 */
@Root(name = ICONS_8_ROOT_KEY, strict = false)
data class SearchSuggestionsResponse(
    @field:Element(name = ICONS_8_SEARCH_KEY) @param:Element(name = ICONS_8_SEARCH_KEY) val search: Search
) {

    data class Search(
        @field:Element(name = ICONS_8_RESULT_KEY) @param:Element(name = ICONS_8_RESULT_KEY) val result: Result
    ) {

        /**
         * The count attribute is required, while spelling and suggests become null when absent.
         * Each property carries both field and param annotations so Simple XML can match
         * constructor arguments to fields.
         */
        data class Result(
            @field:Attribute(name = ICONS_8_COUNT_KEY) @param:Attribute(name = ICONS_8_COUNT_KEY) val count: Int,
            @field:Element(name = ICONS_8_SPELLING_KEY, required = false) @param:Element(name = ICONS_8_SPELLING_KEY, required = false) val spelling: String?,
            @field:ElementList(name = ICONS_8_SUGGEST_KEY, required = false) @param:ElementList(name = ICONS_8_SUGGEST_KEY, required = false) val suggests: List<Term>?
        )
    }

}

private const val ICONS_8_COUNT_KEY = "count"
private const val ICONS_8_RESULT_KEY = "result"
private const val ICONS_8_ROOT_KEY = "icons8"
private const val ICONS_8_SEARCH_KEY = "search"
private const val ICONS_8_SPELLING_KEY = "spelling"
private const val ICONS_8_SUGGEST_KEY = "suggests"
