/*
 * XML wrapper around the required search element of a suggestions reply.
 */
package com.shopify.brand.design.icon.icons8.data

import org.simpleframework.xml.Element

data class Result(@param:Element(name = "search") @field:Element(name = "search") val search: Search)
