/*
 * On a template update error this still navigates, emitting one Navigate view state with the nav
 * intent that the error result carries.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.functions.Function

object TemplateUpdateErrorFunction : Function<SplashResult.CheckTemplateUpdateResult.Error, Observable<SplashViewState.Navigate>> {
    override fun apply(updateErrorItem: SplashResult.CheckTemplateUpdateResult.Error): Observable<SplashViewState.Navigate> {
        return Observable.just(SplashViewState.Navigate(updateErrorItem.navIntent))
    }
}
