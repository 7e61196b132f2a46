/*
 * Actions the asset list screen feeds into its MVI flow. Actions that carry no data are singleton
 * objects. The others are data classes that carry the asset type, the option or the rating
 * details.
 */
package com.shopify.brand.assetExport.list

import com.shopify.brand.core.MviAction
import com.shopify.brand.core.progress.RatingState

sealed class AssetListAction : MviAction {
  object LoadAssetList : AssetListAction()
  data class UpdateRatingState(val response: RatingPromptResponse, val currentRatingState: RatingState) : AssetListAction()
  data class LoadAssetPreview(val type: String) : AssetListAction()
  data class StartDownload(val assetType: String) : AssetListAction()
  data class OverflowAction(val option: AssetListOverflowOption) : AssetListAction()
  object DiscardAction : AssetListAction()
  object BackAction : AssetListAction()
}
