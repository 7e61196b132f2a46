/*
 * Turns a stream of Available availability results into Available splash results by flatMapping
 * each item through AvailableResultMapper, one output per input.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object AvailableResultsTransformer :
    ObservableTransformer<GooglePlayAvailabilityResult.Available, CheckForGooglePlayResult.Available> {
    /**
     * Each mapped stream emits at once and completes, so output order matches input order.
     */
    override fun apply(upstream: Observable<GooglePlayAvailabilityResult.Available>): Observable<CheckForGooglePlayResult.Available> = upstream.flatMap(AvailableResultMapper)
}
