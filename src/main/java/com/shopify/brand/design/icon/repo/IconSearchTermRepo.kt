/*
 * Maps an industry identifier to text used for icon searches.
 */
package com.shopify.brand.design.icon.repo

interface IconSearchTermRepo {
    fun industrySearchTerm(industryIdentifier: String): String
}
