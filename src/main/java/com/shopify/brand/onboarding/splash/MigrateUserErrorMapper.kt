/*
 * Logs a failure raised while migrating or storing the user and replaces it with a migration Error
 * result that navigates to onboarding.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.onboarding.splash.SplashResult.MigrationResult

import io.reactivex.functions.Function

object MigrateUserErrorMapper : Function<Throwable, SplashResult> {
  override fun apply(error: Throwable): SplashResult {
    logException(error)
    return MigrationResult.Error(NavIntent.NavOnboarding)
  }
}
