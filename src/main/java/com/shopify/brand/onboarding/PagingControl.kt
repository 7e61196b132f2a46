/*
 * Holds the look of the page indicator dots for PagingControlView; sizes are in dp and are scaled
 * by screen density when drawn.
 */
package com.shopify.brand.onboarding

data class PagingControl(val deltaScale: Float,
                         val diameter: Float?,
                         val spacing: Float,
                         val selectedColor: TypedColor,
                         val idleColor: TypedColor) {

  companion object {
    /**
     * A deltaScale of zero keeps every dot the same size; diameter and spacing are 8 dp, with a
     * white selected colour and a darker idle colour.
     */
    fun default() = PagingControl(0.0f, 8.0f, 8.0f,
                                  TypedColor(red = 255, green = 255, blue = 255), TypedColor(red = 139,
                                                                                             green = 143,
                                                                                             blue = 148))
  }
}
