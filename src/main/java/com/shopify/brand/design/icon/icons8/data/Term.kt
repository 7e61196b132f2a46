/*
 * Holds one XML suggestion entry: optional text body plus a required count attribute, bound
 * through constructor annotations.
 */
package com.shopify.brand.design.icon.icons8.data

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Text

data class Term(
    @field:Text(required = false) @param:Text(required = false) val suggestionTerm: String,
    @field:Attribute(name = "count") @param:Attribute(name = "count") val count: Int
)
