/*
 * Turns each fetch-user error result into splash error view states by passing it to
 * FetchUserErrorFunction.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashResult.FetchUserResult
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * Transforms a [FetchUserResult.Error] into a [SplashViewState.Error].
 */
internal object FetchUserErrorTransformer : ObservableTransformer<FetchUserResult.Error, SplashViewState.Error> {

    override fun apply(upstream: Observable<FetchUserResult.Error>): Observable<SplashViewState.Error> {
        // flatMap merges whatever each function call emits into one output stream.
        return upstream.flatMap(FetchUserErrorFunction)
    }

}
