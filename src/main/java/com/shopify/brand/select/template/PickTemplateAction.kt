/*
 * Declares, as a sealed hierarchy, the four MVI actions for picking a template; only loading (with
 * an icons-only flag) and saving a kit carry data.
 */
package com.shopify.brand.select.template

import com.shopify.brand.core.MviAction
import com.shopify.brand.core.model.Kit

sealed class PickTemplateAction : MviAction {
    data class LoadTemplateAction(val iconsOnly: Boolean) : PickTemplateAction()
    object BrowseAllTemplatesAction : PickTemplateAction()
    data class SaveKitAction(val kit: Kit) : PickTemplateAction()
    object BackAction : PickTemplateAction()
}
