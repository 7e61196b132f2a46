/*
 * Defines the closed set of navigation requests handed to NavManager.process, and since the class
 * is sealed, a when over it can be checked for exhaustiveness. Requests without arguments are
 * singleton objects, compared by identity, while those needing data are data classes, compared and
 * hashed by their fields.
 */
package com.shopify.brand.core.nav

import com.shopify.brand.core.logo.export.TypedStream

sealed class NavIntent {
  object NavOnboarding : NavIntent()
  object NavAssetList : NavIntent()
  data class NavAssetPreview(val exportSetType: String) : NavIntent()
  object NavPickTemplate : NavIntent()

  object NavEditLogo : NavIntent()
  object NavRestartEditLogo : NavIntent()

  object NavEditName : NavIntent()
  object NavEditFont : NavIntent()
  object NavEditIcon : NavIntent()
  object NavPickIconTemplate : NavIntent()
  object NavEditColor : NavIntent()
  object NavEditPalette : NavIntent()
  object NavEditLayout : NavIntent()
  object NavEditFrame : NavIntent()
  object NavBack : NavIntent()
  object NavClose : NavIntent()
  object NavAppListing : NavIntent()
  object NavFeedbackEmail : NavIntent()
  object NavPrivacyPolicy : NavIntent()
  object NavTermsOfService : NavIntent()

  /**
   * Bundles the stream to export with its export set type, so both travel in one request.
   */
  data class NavDownloadViaEmail(val typedStream: TypedStream, val exportSetType: String) : NavIntent()

  object RestoreStack : NavIntent()

  object NavRestartPickTemplate : NavIntent()

  data class NavIconSearch(val initialSearchTerm: String) : NavIntent()
  data class NavIconSearchResult(val searchTerm: String) : NavIntent()
  object NavIconSearchCancelled : NavIntent()
  object NavPickTemplateRetiree : NavIntent()
}
