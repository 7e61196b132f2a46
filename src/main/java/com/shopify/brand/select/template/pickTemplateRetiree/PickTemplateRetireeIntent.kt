/*
 * Lists the user actions this screen's MVI flow receives: an initial trigger, template selection,
 * choosing a new version, downloading the old logo, and cancelling or confirming an asset download
 * with an email.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.model.Kit

sealed class PickTemplateRetireeIntent : MviViewIntent {
    object InitIntent : PickTemplateRetireeIntent()
    data class TemplateClicked(val kit: Kit) : PickTemplateRetireeIntent()
    data class UseNewVersionClicked(val kit: Kit) : PickTemplateRetireeIntent()
    object DownloadOldLogoClicked : PickTemplateRetireeIntent()
    object DownloadAssetsCancelClicked : PickTemplateRetireeIntent()
    data class DownloadAssetsConfirmClicked(val email: String) : PickTemplateRetireeIntent()
}
