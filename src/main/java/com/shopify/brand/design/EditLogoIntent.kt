/*
 * Lists the logo editor's user actions as data-free singletons. There is one for each editable
 * row, plus init, discard and next.
 */
package com.shopify.brand.design

import com.shopify.brand.core.MviViewIntent

sealed class EditLogoIntent : MviViewIntent {
    object InitIntent : EditLogoIntent()
    object BusinessNameClicked : EditLogoIntent()
    object FontClicked : EditLogoIntent()
    object ColorClicked : EditLogoIntent()
    object IconClicked : EditLogoIntent()
    object LayoutClicked : EditLogoIntent()
    object FrameClicked : EditLogoIntent()
    object DiscardLogoClicked : EditLogoIntent()
    object NextClicked : EditLogoIntent()
}
