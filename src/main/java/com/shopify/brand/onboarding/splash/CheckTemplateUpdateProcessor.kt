/*
 * Runs a template update check for each CheckForTemplateUpdate action and emits the outcome as a
 * SplashResult.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.onboarding.splash.SplashAction.CheckForTemplateUpdate

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

class CheckTemplateUpdateProcessor(internal val viewModel: SplashViewModel) : ObservableTransformer<CheckForTemplateUpdate, SplashResult> {
  /**
   * The cast widens results to SplashResult so onErrorReturn can add the Error result. After that
   * result the stream completes, and later actions are not handled.
   */
  override fun apply(checkTemplateActionObservable: Observable<CheckForTemplateUpdate>): Observable<SplashResult> =
      checkTemplateActionObservable
          .flatMap(CheckTemplateUpdateRequest(this))
          .cast(SplashResult::class.java)
          .onErrorReturn(CheckTemplateUpdateErrorMapper)
}
