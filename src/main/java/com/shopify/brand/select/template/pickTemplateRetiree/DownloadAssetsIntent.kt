package com.shopify.brand.select.template.pickTemplateRetiree

import com.shopify.brand.core.MviViewIntent

/** Intents emitted from user actions on [DownloadAssetsView]. */
sealed class DownloadAssetsIntent : MviViewIntent {
  object CancelClicked : DownloadAssetsIntent()
  /**
   * Holds the e-mail field text exactly as typed, read when Confirm is clicked.
   */
  data class ConfirmClicked(val email: String) : DownloadAssetsIntent()
}
