/*
 * Converts a Google Play availability Error into a CheckForGooglePlayResult.Error, wrapped in a
 * one-item stream for use in flatMap.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.functions.Function

object ErrorResultMapper :
    Function<GooglePlayAvailabilityResult.Error, Observable<CheckForGooglePlayResult.Error>> {
    override fun apply(googlePlayErrorItem: GooglePlayAvailabilityResult.Error): Observable<CheckForGooglePlayResult.Error> {
        // The error value is passed through as is, so the splash result carries the same error the
        // repo reported.
        return Observable.just(CheckForGooglePlayResult.Error(googlePlayErrorItem.error))
    }
}
