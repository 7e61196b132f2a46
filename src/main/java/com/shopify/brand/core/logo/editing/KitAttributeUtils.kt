/*
 * Turns model values into JavaScript constructor expressions for LogoEditor objects, escaping each
 * string argument for a single-quoted literal so the content builders can embed the results.
 */
package com.shopify.brand.core.logo.editing

import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Font
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Layout
import com.shopify.brand.core.model.numericalWeight

/**
 * Converts data classes to string appropriate for setting a Javascript object
 * from the Javascript string.
 */
internal fun Layout.toJs()
    = "new LogoEditor.Layout('${escapeForSingleQuoted(svg)}')"
/**
 * A blank style becomes "normal"; any other style is lowercased, so "Italic" gives "italic".
 */
internal fun Font.toJs()
    = "new LogoEditor.Font('${escapeForSingleQuoted(fontFamily)}','${numericalWeight()}','${escapeForSingleQuoted(source)}','${if (style.isBlank()) "normal" else style.toLowerCase()}')"
internal fun Color.toJs()
    = "new LogoEditor.Color('${escapeForSingleQuoted(value)}')"
internal fun Icon.toJs()
    = "new LogoEditor.Icon('${escapeForSingleQuoted(svg)}')"
