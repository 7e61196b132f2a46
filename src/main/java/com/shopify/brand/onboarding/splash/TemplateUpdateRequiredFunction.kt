/*
 * When a template update is required, this emits one Navigate view state with the result's nav
 * intent rather than any dialog or error state.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object TemplateUpdateRequiredFunction : Function<SplashResult.CheckTemplateUpdateResult.Required, Observable<SplashViewState.Navigate>> {
    override fun apply(updateRequiredItem: SplashResult.CheckTemplateUpdateResult.Required): Observable<SplashViewState.Navigate> {
        return Observable.just(SplashViewState.Navigate(updateRequiredItem.navIntent))
    }
}
