/*
 * Parsed XML suggestion lists: spelling holds spelling suggestions and suggests holds autocomplete
 * suggestions, both as lists of Term.
 */
package com.shopify.brand.design.icon.icons8.data

import org.simpleframework.xml.ElementList

data class Search(
    @param:ElementList(name = "spelling") @field:ElementList(name = "spelling") val spellingSuggestions: ArrayList<Term>,
    @param:ElementList(name = "suggests") @field:ElementList(name = "suggests") val autoCompleteSuggestions: ArrayList<Term>
)
