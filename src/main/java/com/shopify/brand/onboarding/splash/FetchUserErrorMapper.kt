package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashResult.FetchUserResult

import io.reactivex.Observable
import io.reactivex.functions.Function

object FetchUserErrorMapper : Function<Throwable, SplashResult> {
  /**
   * Unlike the other error mappers, passes the throwable along without logging it.
   */
  override fun apply(error: Throwable): SplashResult = FetchUserResult.Error(error)
}

/**
 * Maps a [FetchUserResult.Error] into a [SplashViewState.Error].
 */
internal object FetchUserErrorFunction : Function<FetchUserResult.Error, Observable<SplashViewState.Error>> {

    /**
     * The screen shows the error's localized message (or its text when that is null) as the error
     * text.
     */
    override fun apply(fetchErrorItem: FetchUserResult.Error): Observable<SplashViewState.Error> =
            Observable.just(SplashViewState.Error(fetchErrorItem.error.localizedMessage ?: fetchErrorItem.error.toString()))

}
