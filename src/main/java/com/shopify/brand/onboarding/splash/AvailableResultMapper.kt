/*
 * Wraps a Google Play Available result into a one-item stream of the splash Available result, for
 * use inside a flatMap.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.functions.Function

object AvailableResultMapper :
    Function<GooglePlayAvailabilityResult.Available, Observable<CheckForGooglePlayResult.Available>> {
    /**
     * The input carries nothing read here, so every call emits the same singleton and completes.
     */
    override fun apply(available: GooglePlayAvailabilityResult.Available): Observable<CheckForGooglePlayResult.Available> =
        Observable.just(CheckForGooglePlayResult.Available)
}
