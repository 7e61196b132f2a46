/*
 * Sealed MviAction set: load previews or start a download for an asset type, or go back.
 */
package com.shopify.brand.assetExport.preview

import com.shopify.brand.core.MviAction

sealed class AssetPreviewAction : MviAction {
    data class LoadPreviews(val assetType: String) : AssetPreviewAction()
    data class StartDownload(val assetType: String) : AssetPreviewAction()
    /**
     * Carries no data, so one shared object serves every back action.
     */
    object BackAction : AssetPreviewAction()
}
