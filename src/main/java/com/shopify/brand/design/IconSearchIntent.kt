/*
 * Icon search actions: typing and submitting carry the search term, and back carries none.
 */
package com.shopify.brand.design

import com.shopify.brand.core.MviViewIntent

sealed class IconSearchIntent : MviViewIntent {
    data class SearchTyped(val searchTerm: String) : IconSearchIntent()
    object BackClicked : IconSearchIntent()
    data class SearchSubmitted(val searchTerm: String) : IconSearchIntent()
}
