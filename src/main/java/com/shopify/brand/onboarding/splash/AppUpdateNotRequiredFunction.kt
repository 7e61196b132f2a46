/*
 * When no app update is needed, this pushes a FetchUser action into the view model's action
 * subject and emits no view state itself.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

class AppUpdateNotRequiredFunction(private val viewModel: SplashViewModel) : Function<SplashResult.CheckAppUpdateResult.NotRequired, Observable<SplashViewState>> {
    override fun apply(required: SplashResult.CheckAppUpdateResult.NotRequired): Observable<SplashViewState> {
        viewModel.actionSubject.onNext(SplashAction.FetchUser)
        // The empty stream adds nothing downstream; the next step arrives as the new action
        // instead.
        return Observable.empty()
    }
}
