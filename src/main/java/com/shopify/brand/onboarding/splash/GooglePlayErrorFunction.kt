package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object GooglePlayErrorFunction : Function<SplashResult.CheckForGooglePlayResult.Error, Observable<SplashViewState.Error>> {

    /**
     * The message comes from the throwable's localizedMessage, or its text when that is null.
     */
    override fun apply(googlePlayErrorItem: SplashResult.CheckForGooglePlayResult.Error): Observable<SplashViewState.Error> {
        return Observable.just(SplashViewState.Error(googlePlayErrorItem.error.localizedMessage ?: googlePlayErrorItem.error.toString()))
    }

}
