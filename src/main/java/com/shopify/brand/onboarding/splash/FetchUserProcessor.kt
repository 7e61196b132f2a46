package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashAction.FetchUser

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class FetchUserProcessor(internal val viewModel: SplashViewModel) : ObservableTransformer<FetchUser, SplashResult> {
  override fun apply(fetchUserActionObservable: Observable<FetchUser>): Observable<SplashResult> {
    // The cast sits after the success map and before onErrorReturn, so Success and Error both fit
    // SplashResult. Errors are mapped per request, so the processor still serves a retry.
    return fetchUserActionObservable
        .flatMap { action ->
          FetchUserRequest(this).apply(action)
              .map(FetchUserSuccessMapper)
              .cast(SplashResult::class.java)
              .onErrorReturn(FetchUserErrorMapper)
        }
  }
}
