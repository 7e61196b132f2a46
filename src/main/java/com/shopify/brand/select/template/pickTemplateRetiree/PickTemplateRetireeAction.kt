/*
 * Defines the closed set of actions this screen's flow can carry out as MVI actions; being sealed,
 * a `when` over them can be exhaustive.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import com.shopify.brand.core.MviAction
import com.shopify.brand.core.model.Kit

sealed class PickTemplateRetireeAction: MviAction {
  object LoadTemplates : PickTemplateRetireeAction()
  data class SaveKit(val kit: Kit) : PickTemplateRetireeAction()
  object DownloadOldLogo : PickTemplateRetireeAction()
  object DismissPrompt : PickTemplateRetireeAction()
  /**
   * The email is a plain String, and nothing in these types checks whether it is empty or well
   * formed.
   */
  data class GenerateAssets(val email: String) : PickTemplateRetireeAction()
}
