/*
 * Flat-maps each required template update result through TemplateUpdateRequiredFunction, so every
 * such result becomes exactly one Navigate state carrying its own nav intent.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object TemplateUpdateRequiredTransformer : ObservableTransformer<SplashResult.CheckTemplateUpdateResult.Required, SplashViewState.Navigate> {
    override fun apply(updateRequiredObservable: Observable<SplashResult.CheckTemplateUpdateResult.Required>): Observable<SplashViewState.Navigate> {
        return updateRequiredObservable.flatMap(TemplateUpdateRequiredFunction)
    }

}
