/*
 * Flat-maps each required app-update result through AppUpdateRequiredFunction, so the output
 * carries one ShowUpdateDialog state for every incoming result, in order.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object AppUpdateRequiredTransformer : ObservableTransformer<SplashResult.CheckAppUpdateResult.Required, SplashViewState.ShowUpdateDialog> {
    override fun apply(upstream: Observable<SplashResult.CheckAppUpdateResult.Required>): Observable<SplashViewState.ShowUpdateDialog> {
        return upstream.flatMap(AppUpdateRequiredFunction)
    }
}
