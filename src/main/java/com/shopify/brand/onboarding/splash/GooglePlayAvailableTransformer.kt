/*
 * Feeds each available result into GooglePlayAvailableFunction, which fires CheckForAppUpdate, so
 * the app-update check follows a successful Google Play check.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class GooglePlayAvailableTransformer(private val viewModel: SplashViewModel) : ObservableTransformer<SplashResult.CheckForGooglePlayResult.Available, SplashViewState> {
    override fun apply(upstream: Observable<SplashResult.CheckForGooglePlayResult.Available>): Observable<SplashViewState> = upstream.flatMap(GooglePlayAvailableFunction(viewModel))
}
