/*
 * Lists the user intents the layout editing view can emit: startup, retry, picking a layout, and
 * closing.
 */
package com.shopify.brand.design.layout

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.model.Layout

sealed class EditLayoutIntent : MviViewIntent {

    object InitIntent : EditLayoutIntent()
    object RetryClicked : EditLayoutIntent()

    data class LayoutClicked(val layout: Layout) : EditLayoutIntent()
    object CloseClicked : EditLayoutIntent()
}
