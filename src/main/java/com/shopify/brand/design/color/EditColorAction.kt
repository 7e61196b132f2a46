/*
 * Internal sealed set of MVI actions for colour editing: loading colour sets for one category or
 * all, closing, and saving temporary colours.
 */
package com.shopify.brand.design.color

import com.shopify.brand.core.MviAction
import com.shopify.brand.core.model.Color

internal sealed class EditColorAction : MviAction {
    data class LoadColorSets(
        val category: String
    ) : EditColorAction()

    data class LoadAllColorSets(
        val isFirstLoad: Boolean
    ) : EditColorAction()

    object CloseAction : EditColorAction()

    data class SaveTempColors(val colors: List<Color>) : EditColorAction()
}
