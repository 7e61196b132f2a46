/*
 * Lists the intents the palette editor sends its view model: an initial load, a save carrying the
 * recent and current colors, and a close carrying the recent colors.
 */
package com.shopify.brand.design.color.palette

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.model.Color

sealed class EditPaletteIntent : MviViewIntent {
    object InitIntent : EditPaletteIntent()
    data class SaveClicked(val recentColors: List<Color>, val currentColors: List<Color>) : EditPaletteIntent()
    data class CloseClicked(val recentColors: List<Color>) : EditPaletteIntent()
}
