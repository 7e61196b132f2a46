/*
 * Expands one kit into one copy per color set, in list order.
 */
package com.shopify.brand.core.util

import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.Kit

fun Kit.applyColors(colors: List<ColorSet>): List<Kit> = colors.map { this.copy(colorSet = it) }
