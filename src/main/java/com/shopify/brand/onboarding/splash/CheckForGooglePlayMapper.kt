/*
 * Maps any splash intent, whatever its kind, to the CheckForGooglePlay action.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.functions.Function

object CheckForGooglePlayMapper : Function<SplashIntent, SplashAction.CheckForGooglePlay> {
    override fun apply(intent: SplashIntent) = SplashAction.CheckForGooglePlay
}
