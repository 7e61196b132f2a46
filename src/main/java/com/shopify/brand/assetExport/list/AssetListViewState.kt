/*
 * Defines the closed set of states an MVI view can render: loading, a loaded list or rating
 * prompt, export progress and result, errors, a discard dialog, and navigation. Because the class
 * is sealed, a `when` over these states can be checked for exhaustiveness. Most states are
 * data-free singletons.
 */
package com.shopify.brand.assetExport.list

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportTemplate
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.progress.RatingState

sealed class AssetListViewState : MviViewState {
  object Loading : AssetListViewState()

  data class ListLoaded(
    val kit: Kit,
    val previews: List<ExportSet>,
    val ratingState: RatingState
  ) : AssetListViewState()

  data class PromptLoaded(val ratingState: RatingState) : AssetListViewState()

  /**
   * Carries the templates, kit, asset type and file name that an export needs.
   */
  data class ExportStarted(
    val templates: List<ExportTemplate>,
    val kit: Kit,
    val assetType: String,
    val fileName: String,
  ) : AssetListViewState()

  data class Error(val errorMessage: String) : AssetListViewState()
  /**
   * Unlike Error, ExportError carries no message text.
   */
  object ExportError : AssetListViewState()

  object ShowExportLoading : AssetListViewState()

  object HideExportLoading : AssetListViewState()

  object ShowDiscardDialog : AssetListViewState()

  data class Navigate(val navIntent: NavIntent) : AssetListViewState()
}
