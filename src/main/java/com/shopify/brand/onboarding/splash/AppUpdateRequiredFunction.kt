/*
 * Maps every required app-update result to the single ShowUpdateDialog view state, ignoring the
 * result's contents; the stream completes after that item.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object AppUpdateRequiredFunction : Function<SplashResult.CheckAppUpdateResult.Required, Observable<SplashViewState.ShowUpdateDialog>> {
    override fun apply(required: SplashResult.CheckAppUpdateResult.Required) : Observable<SplashViewState.ShowUpdateDialog> =
        Observable.just(SplashViewState.ShowUpdateDialog)

}
