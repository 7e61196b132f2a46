/*
 * Converts each Google Play check error into one error view state via GooglePlayErrorFunction,
 * whose message is the throwable's localized message or its text.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object GooglePlayErrorTransformer : ObservableTransformer<SplashResult.CheckForGooglePlayResult.Error, SplashViewState.Error> {
    override fun apply(googlePlayErrorObservable: Observable<SplashResult.CheckForGooglePlayResult.Error>): Observable<SplashViewState.Error> {
        return googlePlayErrorObservable.flatMap(GooglePlayErrorFunction)
    }
}
