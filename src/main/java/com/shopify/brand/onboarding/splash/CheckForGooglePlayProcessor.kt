/*
 * Handles CheckForGooglePlay actions. Each action starts an availability check through the view
 * model's Google Play repo, and CheckForGooglePlayResultsMerger splits the results by kind and
 * joins them back as CheckForGooglePlayResult values.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashAction.CheckForGooglePlay
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * viewModel is internal so CheckForGooglePlayToAvailability can reach the repo through this
 * processor.
 */
class CheckForGooglePlayProcessor(internal val viewModel: SplashViewModel) : ObservableTransformer<CheckForGooglePlay, CheckForGooglePlayResult> {
    /**
     * There is no onErrorReturn here, so an error from the check ends this stream.
     */
    override fun apply(googlePlayActionObservable: Observable<CheckForGooglePlay>): Observable<CheckForGooglePlayResult> {
        // Availability results are shared so each result type can be handled separately.
        return googlePlayActionObservable
            .flatMap(CheckForGooglePlayToAvailability(this))
            .publish(CheckForGooglePlayResultsMerger)
    }
}
