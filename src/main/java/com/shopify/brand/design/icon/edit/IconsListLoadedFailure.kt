/*
 * An exception whose message property carries the reason an icon list failed to load.
 */
package com.shopify.brand.design.icon.edit

data class IconsListLoadedFailure(override val message: String) : Exception()
