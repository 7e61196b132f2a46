/*
 * Declares the user actions the asset list screen emits as MVI intents: objects for actions
 * without data, and data classes carrying an asset type, a rating prompt response with the current
 * rating state, or an overflow choice.
 */
package com.shopify.brand.assetExport.list

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.core.progress.RatingState

sealed class AssetListIntent : MviViewIntent {

    object InitIntent : AssetListIntent()

    object BackClicked : AssetListIntent()

    data class AssetClicked(val assetType: String) : AssetListIntent()

    data class DownloadClicked(val assetType: String) : AssetListIntent()

    object DiscardLogoClicked : AssetListIntent()

    data class RatingPromptClicked(val response: RatingPromptResponse, val currentRatingState: RatingState) : AssetListIntent()

    data class OverflowItemClicked(val option: AssetListOverflowOption) : AssetListIntent()
}
