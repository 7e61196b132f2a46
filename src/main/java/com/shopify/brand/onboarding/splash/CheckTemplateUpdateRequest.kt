/*
 * Asks the view model's template update manager whether the action's kit needs a template update.
 * It answers with a one-item stream naming where to navigate next.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.migrator.TemplateUpdateResult
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.onboarding.splash.SplashAction.CheckForTemplateUpdate
import com.shopify.brand.onboarding.splash.SplashResult.CheckTemplateUpdateResult

import io.reactivex.Observable
import io.reactivex.functions.Function

class CheckTemplateUpdateRequest internal constructor(private val processor: CheckTemplateUpdateProcessor) :
    Function<CheckForTemplateUpdate, Observable<out CheckTemplateUpdateResult>> {
  /**
   * The when is an expression with no else, so it must cover every TemplateUpdateResult kind:
   * Required leads to NavPickTemplateRetiree and NotRequired to RestoreStack. The check runs
   * synchronously inside apply.
   */
  override fun apply(checkTemplateAction: CheckForTemplateUpdate): Observable<out CheckTemplateUpdateResult> =
      when (processor.viewModel.templateUpdateManager.isTemplateUpdateRequired(checkTemplateAction.kit)) {
        is TemplateUpdateResult.Required -> Observable.just(CheckTemplateUpdateResult.Required(NavIntent.NavPickTemplateRetiree))
        is TemplateUpdateResult.NotRequired -> Observable.just(CheckTemplateUpdateResult.NotRequired(NavIntent.RestoreStack))
      }
}
