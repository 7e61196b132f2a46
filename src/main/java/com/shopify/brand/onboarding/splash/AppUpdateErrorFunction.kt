package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object AppUpdateErrorFunction : Function<SplashResult.CheckAppUpdateResult.Error, Observable<SplashViewState.Error>> {

    /**
     * The message comes from the throwable's localizedMessage, or its text when that is null.
     */
    override fun apply(updateErrorItem: SplashResult.CheckAppUpdateResult.Error): Observable<SplashViewState.Error> {
        return Observable.just(SplashViewState.Error(updateErrorItem.error.localizedMessage ?: updateErrorItem.error.toString()))
    }

}
