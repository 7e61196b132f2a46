/*
 * Lists the actions the pick-icon-template screen can emit; only TemplateClicked carries data, the
 * kit whose preview was tapped.
 */
package com.shopify.brand.select.template.pickIconTemplate

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.model.Kit

sealed class PickIconTemplateIntent : MviViewIntent {

    object LoadTemplates : PickIconTemplateIntent()

    object BackClicked : PickIconTemplateIntent()

    data class TemplateClicked(val previewKit: Kit) : PickIconTemplateIntent()

    object BrowseAllClicked : PickIconTemplateIntent()
}
