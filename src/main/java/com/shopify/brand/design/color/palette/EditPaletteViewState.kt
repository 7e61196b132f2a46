/*
 * Sealed view state for the palette editor: either a loaded kit with its recent colors, an error
 * message, or a navigation intent, so consumers can match it exhaustively.
 */
package com.shopify.brand.design.color.palette

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class EditPaletteViewState : MviViewState {
  data class Loaded(val kit: Kit, val recentColors: List<Color>) : EditPaletteViewState()
  data class Error(val errorMessage: String) : EditPaletteViewState()
  data class Navigate(val navIntent: NavIntent) : EditPaletteViewState()
}
