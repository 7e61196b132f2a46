/*
 * Builds JavaScript source strings that call setter methods on a script object whose variable name
 * is passed as content. Each setter string ends in a semicolon so strings can be concatenated,
 * with renderContentJs appended last. Text goes through escapeForSingleQuoted before being wrapped
 * in single quotes.
 */
package com.shopify.brand.core.logo.editing

import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Layout

internal fun setLayoutForContentJs(layout: Layout, content: String) =
    "$content.setLayout(${layout.toJs()});"

internal fun setFontsForContentJs(fontSet: FontSet, content: String) =
    "$content.setFont(${fontSet.primary.toJs()}, '0');" +
    "$content.setFont(${fontSet.secondary.toJs()}, '1');"

/**
 * The limit puts every word past the first numInputs - 1 into the last slot: with 2 inputs, "My
 * Big Shop" sets header-0 to "My" and header-1 to "Big Shop".
 */
internal fun setHeaderForContentJs(numInputs: Int, header: String, content: String) =
    header.split(" ", limit = numInputs).foldIndexed("") { index, acc, elem ->
        acc + "$content.setText('${escapeForSingleQuoted(elem)}', 'header-$index');"
    }

internal fun setCaptionForContentJs(numInputs: Int, caption: String, content: String) =
    caption.split(" ", limit = numInputs).foldIndexed("") { index, acc, elem ->
        acc + "$content.setText('${escapeForSingleQuoted(elem)}', 'caption-$index');"
    }

/**
 * Each color's list position becomes its tag, so colors are set as '0', '1' and so on.
 */
internal fun setColorsForContentJs(colorSet: ColorSet, content: String) =
    colorSet.colors.foldIndexed("") { index, acc, elem ->
        acc + setColorForContentJs(elem, index.toString(), content)
    }

internal fun setColorForContentJs(color: Color, tag: String, content: String) =
    "$content.setColor(${color.toJs()}, '$tag');"

internal fun setIconForContentJs(icon: Icon, content: String) =
    "$content.setIcon(${icon.toJs()});"

/**
 * This string has no trailing semicolon, so it must come last in any concatenation.
 */
internal fun renderContentJs(content: String) =
    "$content.render('logo_template').then(function(){ waitForAnimationFrames(2); })" +
    ".catch(function(error){ AndroidNative.loadKitError(error.message); })"
