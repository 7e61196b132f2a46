/*
 * Wraps the unavailable result's status code, unchanged, in a ShowGooglePlayError view state and
 * emits it once, so the error state keeps that code.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object GooglePlayUnavailableFunction : Function<SplashResult.CheckForGooglePlayResult.Unavailable, Observable<SplashViewState.ShowGooglePlayError>> {
    override fun apply(unavailableResult: SplashResult.CheckForGooglePlayResult.Unavailable): Observable<SplashViewState.ShowGooglePlayError> {
        return Observable.just(SplashViewState.ShowGooglePlayError(unavailableResult.statusCode))
    }

}
