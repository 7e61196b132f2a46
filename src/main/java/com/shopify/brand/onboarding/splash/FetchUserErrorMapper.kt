package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashResult.FetchUserResult

import io.reactivex.functions.Function

object FetchUserErrorMapper : Function<Throwable, SplashResult> {
  /**
   * Unlike the other error mappers, passes the throwable along without logging it.
   */
  override fun apply(error: Throwable): SplashResult = FetchUserResult.Error(error)
}
