package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashResult.FetchUserResult
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Maps a [FetchUserResult.Error] into a [SplashViewState.Error].
 */
internal object FetchUserErrorMapper : Function<FetchUserResult.Error, Observable<SplashViewState.Error>> {

    /**
     * The screen shows the error's localized message as the error text.
     */
    override fun apply(fetchErrorItem: FetchUserResult.Error): Observable<SplashViewState.Error> =
            Observable.just(SplashViewState.Error(fetchErrorItem.error.localizedMessage))

}
