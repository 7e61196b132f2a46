/*
 * Converts a Google Play Unavailable item into a CheckForGooglePlayResult.Unavailable in a
 * one-item stream, keeping the item's status code for later steps.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.functions.Function

object UnavailableResultMapper :
    Function<GooglePlayAvailabilityResult.Unavailable, Observable<CheckForGooglePlayResult.Unavailable>> {
    override fun apply(googlePlayUnavailableItem: GooglePlayAvailabilityResult.Unavailable): Observable<CheckForGooglePlayResult.Unavailable> {
        // statusCode is copied as is, and nothing here checks its value.
        return Observable.just(CheckForGooglePlayResult.Unavailable(googlePlayUnavailableItem.statusCode))
    }
}
