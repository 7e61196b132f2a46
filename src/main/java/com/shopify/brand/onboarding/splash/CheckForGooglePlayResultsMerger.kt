/*
 * Splits one shared stream of availability results into Available, Unavailable and Error branches.
 * Each branch maps its items with its own transformer, and the branches are merged into a single
 * CheckForGooglePlayResult stream.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.play.BasicGooglePlayRepo.GooglePlayAvailabilityResult
import com.shopify.brand.onboarding.splash.SplashResult.CheckForGooglePlayResult

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object CheckForGooglePlayResultsMerger :
    Function<Observable<GooglePlayAvailabilityResult>, ObservableSource<CheckForGooglePlayResult>> {
    /**
     * This is the publish selector, so sharedGooglePlayResults is multicast: all three ofType
     * branches see each upstream item while the check runs only once per action.
     */
    override fun apply(sharedGooglePlayResults: Observable<GooglePlayAvailabilityResult>): Observable<CheckForGooglePlayResult> {
        val availableResults = sharedGooglePlayResults
            .ofType(GooglePlayAvailabilityResult.Available::class.java)
            .compose(AvailableResultsTransformer)

        val unavailableResults = sharedGooglePlayResults
            .ofType(GooglePlayAvailabilityResult.Unavailable::class.java)
            .compose(UnavailableResultsTransformer)

        val errorResults = sharedGooglePlayResults
            .ofType(GooglePlayAvailabilityResult.Error::class.java)
            .compose(ErrorResultsTransformer)

        // merge emits in arrival order, and an item whose kind matches none of the three filters
        // produces no output.
        return Observable.merge(availableResults, unavailableResults, errorResults)
    }
}
