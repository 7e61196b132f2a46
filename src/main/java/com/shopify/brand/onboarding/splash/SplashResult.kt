/*
 * Models the outcomes of the splash screen's startup steps as one sealed MviResult hierarchy. Each
 * nested sealed class groups the possible results of one step, so a `when` over a single group can
 * be exhaustive.
 */
package com.shopify.brand.onboarding.splash

import com.google.gson.JsonObject
import com.shopify.brand.core.MviResult
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class SplashResult : MviResult {

  // sealed class per action
  sealed class CheckForGooglePlayResult : SplashResult(){
    object Available : CheckForGooglePlayResult()
    /**
     * Keeps the status code reported for the unavailable case.
     */
    data class Unavailable(val statusCode: Int) : CheckForGooglePlayResult()
    data class Error(val error: Throwable) : CheckForGooglePlayResult()
  }

  sealed class CheckAppUpdateResult : SplashResult(){
    object Required : CheckAppUpdateResult()
    object NotRequired : CheckAppUpdateResult()
    data class Error(val error: Throwable) : CheckAppUpdateResult()
  }

  sealed class CheckTemplateUpdateResult : SplashResult(){
    /**
     * All three template outcomes, Error included, carry a NavIntent, so each one names where to
     * go next.
     */
    data class Required(val navIntent: NavIntent): CheckTemplateUpdateResult()
    data class NotRequired(val navIntent: NavIntent): CheckTemplateUpdateResult()
    data class Error(val navIntent: NavIntent): CheckTemplateUpdateResult()
  }

  sealed class MigrationResult : SplashResult(){
    data class Success(val kit: Kit) : MigrationResult()
    /**
     * Like the template Error, this failure holds a NavIntent instead of a Throwable.
     */
    data class Error(val navIntent: NavIntent) : MigrationResult()
  }

  sealed class FetchUserResult : SplashResult(){
    /**
     * The fetched user stays a raw Gson JsonObject here rather than a parsed model.
     */
    data class Success(val jsonUser: JsonObject) : FetchUserResult()
    data class Error(val error: Throwable) : FetchUserResult()
  }
}
