/*
 * Prompt states for RetiredAssetsPrompt.render: the first two set its title, message and
 * new-version button; the last three drive its download controls.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import com.shopify.brand.core.MviViewState

sealed class RetiredAssetsPromptViewState : MviViewState {
    object UpdateAvailable: RetiredAssetsPromptViewState()
    object UpdateUnavailable: RetiredAssetsPromptViewState()
    object DownloadAssetsSuccess: RetiredAssetsPromptViewState()
    object DownloadAssetsLoading: RetiredAssetsPromptViewState()
    object DownloadAssetsError: RetiredAssetsPromptViewState()
}
