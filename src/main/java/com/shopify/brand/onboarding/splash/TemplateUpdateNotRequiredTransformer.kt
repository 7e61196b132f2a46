/*
 * Flat-maps each not-required template result through TemplateUpdateNotRequiredFunction, yielding
 * one Navigate state per result; the three template outcomes differ only in the intent they carry.
 */
package com.shopify.brand.onboarding.splash

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

object TemplateUpdateNotRequiredTransformer : ObservableTransformer<SplashResult.CheckTemplateUpdateResult.NotRequired, SplashViewState.Navigate> {
    override fun apply(updateNotRequiredObservable: Observable<SplashResult.CheckTemplateUpdateResult.NotRequired>): Observable<SplashViewState.Navigate> {
        return updateNotRequiredObservable.flatMap(TemplateUpdateNotRequiredFunction)
    }

}
