/*
 * Declares the actions the layout editor can request: load layouts, save one chosen layout, or
 * close.
 */
package com.shopify.brand.design.layout

import com.shopify.brand.core.MviAction
import com.shopify.brand.core.model.Layout

sealed class EditLayoutAction : MviAction {
    object LoadLayouts : EditLayoutAction()
    data class SaveLayout(val layout: Layout) : EditLayoutAction()
    object CloseAction : EditLayoutAction()
}
