/*
 * Maps each CheckForGooglePlay action to an availability check from the view model's Google Play
 * repo, made an Observable so flatMap can use it.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashAction.CheckForGooglePlay

import io.reactivex.Observable
import io.reactivex.functions.Function

class CheckForGooglePlayToAvailability internal constructor(private val processor: CheckForGooglePlayProcessor) :
    Function<CheckForGooglePlay, Observable<GooglePlayAvailabilityResult>> {
    /**
     * The action is not read, and every call asks the repo again rather than reusing an earlier
     * answer.
     */
    override fun apply(check: CheckForGooglePlay): Observable<GooglePlayAvailabilityResult> = processor.viewModel.googlePlayRepo.checkApiAvailability()
        .toObservable()
}
