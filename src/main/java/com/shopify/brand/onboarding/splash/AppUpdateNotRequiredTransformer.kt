/*
 * Routes every not-required app-update result through an AppUpdateNotRequiredFunction built with
 * the view model, so each one queues FetchUser and renders nothing.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class AppUpdateNotRequiredTransformer(private val viewModel: SplashViewModel) : ObservableTransformer<SplashResult.CheckAppUpdateResult.NotRequired, SplashViewState> {
    override fun apply(upstream: Observable<SplashResult.CheckAppUpdateResult.NotRequired>): Observable<SplashViewState> {
        return upstream.flatMap(AppUpdateNotRequiredFunction(viewModel))
    }
}
