/*
 * Sealed set of states for the asset preview screen, covering loading, loaded previews, export
 * progress, errors and navigation, rendered by AssetPreviewView.
 */
package com.shopify.brand.assetExport.preview

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportTemplate
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class AssetPreviewViewState : MviViewState {
    object Loading : AssetPreviewViewState()
    object ExportError : AssetPreviewViewState()
    object ShowExportLoading : AssetPreviewViewState()
    object HideExportLoading : AssetPreviewViewState()

    /**
     * assetType becomes the download button's tag in AssetPreviewView.showPreviewsLoaded and is
     * read back into each DownloadClicked intent.
     */
    data class PreviewsLoaded(
        val kit: Kit,
        val previews: ExportSet,
        val assetType: String
    ) : AssetPreviewViewState()

    data class ExportStarted(
        val templates: List<ExportTemplate>,
        val kit: Kit,
        val assetType: String,
        val fileName: String
    ) : AssetPreviewViewState()

    data class Error(val errorMessage: String) : AssetPreviewViewState()

    data class Navigate(val navIntent: NavIntent) : AssetPreviewViewState()
}
