/*
 * Turns each app-update error result into one error view state by flat-mapping it through
 * AppUpdateErrorFunction, which builds the message from the throwable.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object AppUpdateErrorTransformer: ObservableTransformer<SplashResult.CheckAppUpdateResult.Error, SplashViewState.Error> {

    override fun apply(updateErrorObservable: Observable<SplashResult.CheckAppUpdateResult.Error>): Observable<SplashViewState.Error> {
        return updateErrorObservable.flatMap(AppUpdateErrorFunction)
    }
}
