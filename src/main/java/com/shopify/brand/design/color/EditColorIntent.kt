/*
 * Lists the user actions the edit-color screen can raise. The adapter only emits ColorSetClicked.
 * RetryClicked and CategoryClicked carry the category name as a string.
 */
package com.shopify.brand.design.color

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.model.ColorSet

sealed class EditColorIntent : MviViewIntent {
  object InitIntent : EditColorIntent()
  object CloseClicked : EditColorIntent()
  data class RetryClicked(val category: String) : EditColorIntent()
  data class CategoryClicked(val category: String) : EditColorIntent()
  data class ColorSetClicked(val colorSet: ColorSet) : EditColorIntent()
}
