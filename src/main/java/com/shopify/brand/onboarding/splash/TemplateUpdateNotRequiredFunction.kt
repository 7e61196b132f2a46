/*
 * When no template update is needed, this emits one Navigate view state built from the nav intent
 * carried by the not-required result.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object TemplateUpdateNotRequiredFunction : Function<SplashResult.CheckTemplateUpdateResult.NotRequired, Observable<SplashViewState.Navigate>> {
    override fun apply(updateNotRequiredItem: SplashResult.CheckTemplateUpdateResult.NotRequired): Observable<SplashViewState.Navigate> {
        return Observable.just(SplashViewState.Navigate(updateNotRequiredItem.navIntent))
    }

}
