/*
 * Lists each state the pick-template-retiree screen can render: the template list loading, loaded
 * or failed, the download dialog shown or hidden, asset download progress and result, and
 * navigation.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class PickTemplateRetireeViewState : MviViewState {
    /**
     * Pairs the kits with the prompt state, so one value drives both the list and the
     * RetiredAssetsPrompt.
     */
    data class TemplatesLoaded(
        val kits: List<Kit>,
        val retireePromptViewState: RetiredAssetsPromptViewState
    ) : PickTemplateRetireeViewState()
    object TemplatesLoading : PickTemplateRetireeViewState()
    data class TemplatesError(val errorMessage: String) : PickTemplateRetireeViewState()
    object ShowDownloadDialog : PickTemplateRetireeViewState()
    object HideDownloadDialog : PickTemplateRetireeViewState()
    /**
     * Success carries an email string; loading and error carry no data.
     */
    data class AssetDownloadSuccess(val email: String) : PickTemplateRetireeViewState()
    object AssetDownloadLoading : PickTemplateRetireeViewState()
    object AssetDownloadError : PickTemplateRetireeViewState()
    data class Navigate(val navIntent: NavIntent) : PickTemplateRetireeViewState()
}
