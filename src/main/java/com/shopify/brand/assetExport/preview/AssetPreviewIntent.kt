/*
 * Intents the asset preview screen sends: start for an asset type, download that type, and go
 * back.
 */
package com.shopify.brand.assetExport.preview

import com.shopify.brand.core.MviViewIntent

sealed class AssetPreviewIntent : MviViewIntent {
    data class InitIntent(val assetType: String) : AssetPreviewIntent()
    data class DownloadClicked(val assetType: String) : AssetPreviewIntent()
    object BackClicked : AssetPreviewIntent()
}
