/*
 * Maps Unavailable availability items to splash Unavailable results by flatMapping each through
 * UnavailableResultMapper. CheckForGooglePlayResultsMerger composes this as its unavailable
 * branch.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object UnavailableResultsTransformer :
    ObservableTransformer<GooglePlayAvailabilityResult.Unavailable, CheckForGooglePlayResult.Unavailable> {
    /**
     * There is one output per input in the same order, since each mapped stream emits
     * synchronously.
     */
    override fun apply(googlePlayUnavailableObservable: Observable<GooglePlayAvailabilityResult.Unavailable>): Observable<CheckForGooglePlayResult.Unavailable> =
        googlePlayUnavailableObservable.flatMap(UnavailableResultMapper)
}
