/*
 * Flat-maps every Google Play unavailable result through GooglePlayUnavailableFunction, giving one
 * ShowGooglePlayError state per result, each carrying that result's status code.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object GooglePlayUnavailableTransformer : ObservableTransformer<SplashResult.CheckForGooglePlayResult.Unavailable, SplashViewState.ShowGooglePlayError> {
    override fun apply(unavailableObservable: Observable<SplashResult.CheckForGooglePlayResult.Unavailable>): Observable<SplashViewState.ShowGooglePlayError> {
        return unavailableObservable.flatMap(GooglePlayUnavailableFunction)
    }
}
