/*
 * Flat-maps each template update error through TemplateUpdateErrorFunction; like the required and
 * not-required cases, the outcome is a Navigate state carrying that result's intent.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object TemplateUpdateErrorTransformer : ObservableTransformer<SplashResult.CheckTemplateUpdateResult.Error, SplashViewState.Navigate> {
    override fun apply(updateErrorObservable: Observable<SplashResult.CheckTemplateUpdateResult.Error>): Observable<SplashViewState.Navigate> {
        return updateErrorObservable.flatMap(TemplateUpdateErrorFunction)
    }

}
