/*
 * XML root icons8 with a required result element; strict = false ignores elements that are not
 * mapped.
 */
package com.shopify.brand.design.icon.icons8.data

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "icons8", strict = false)
data class SearchSuggestionsResponse(@param:Element(name = "result") @field:Element(name = "result") val result: Result)
