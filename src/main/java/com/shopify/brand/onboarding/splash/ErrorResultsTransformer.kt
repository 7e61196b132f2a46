/*
 * Maps availability Error items to splash Error results by flatMapping each through
 * ErrorResultsMapper's counterpart, ErrorResultMapper. CheckForGooglePlayResultsMerger composes
 * this as its error branch.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object ErrorResultsTransformer :
    ObservableTransformer<GooglePlayAvailabilityResult.Error, CheckForGooglePlayResult.Error> {
    /**
     * Each input item yields exactly one output item.
     */
    override fun apply(googlePlayErrorObservable: Observable<GooglePlayAvailabilityResult.Error>): Observable<CheckForGooglePlayResult.Error> =
        googlePlayErrorObservable.flatMap(ErrorResultMapper)
}
