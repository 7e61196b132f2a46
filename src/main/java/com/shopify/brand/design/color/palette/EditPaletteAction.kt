/*
 * Palette editor actions: load colours, or save recent colours with current colours that may be
 * left null.
 */
package com.shopify.brand.design.color.palette

import com.shopify.brand.core.MviAction
import com.shopify.brand.core.model.Color

internal sealed class EditPaletteAction : MviAction {
    object LoadColors : EditPaletteAction()

    data class SaveColors(
        val recentColors: List<Color>,
        val currentColors: List<Color>? = null
    ) : EditPaletteAction()
}
