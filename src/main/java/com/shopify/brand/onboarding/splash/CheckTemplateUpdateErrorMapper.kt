/*
 * Logs a failure from the template update check and replaces it with an Error result that
 * navigates to onboarding.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.onboarding.splash.SplashResult.CheckTemplateUpdateResult

import io.reactivex.functions.Function

object CheckTemplateUpdateErrorMapper : Function<Throwable, SplashResult> {
  override fun apply(error: Throwable): SplashResult {
    logException(error)
    return CheckTemplateUpdateResult.Error(NavIntent.NavOnboarding)
  }
}
