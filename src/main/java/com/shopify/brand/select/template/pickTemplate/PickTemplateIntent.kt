/*
 * The user actions the pick-template screen emits: reload the templates, go back, or choose a
 * template kit.
 */
package com.shopify.brand.select.template.pickTemplate

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.model.Kit

sealed class PickTemplateIntent : MviViewIntent {
    object LoadTemplatesIntent : PickTemplateIntent()
    object BackClicked : PickTemplateIntent()
    data class TemplateClicked(val previewKit: Kit) : PickTemplateIntent()
}
