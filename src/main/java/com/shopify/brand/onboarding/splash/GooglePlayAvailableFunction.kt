/*
 * When Google Play is available, this queues CheckForAppUpdate on the view model's action subject
 * and returns an empty stream, so no view state appears here.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

class GooglePlayAvailableFunction(private val viewModel: SplashViewModel) : Function<SplashResult.CheckForGooglePlayResult.Available, Observable<SplashViewState>> {
    override fun apply(available: SplashResult.CheckForGooglePlayResult.Available) : Observable<SplashViewState> {
        viewModel.actionSubject.onNext(SplashAction.CheckForAppUpdate)
        return Observable.empty()
    }
}
