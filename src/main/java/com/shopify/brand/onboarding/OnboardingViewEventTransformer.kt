/*
 * Turns each onboarding view event into exactly one AppIntent that edits the matching field,
 * carrying the event's payload across unchanged.
 */
package com.shopify.brand.onboarding

import com.shopify.brand.core.repo.AppIntent

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

val onboardingViewEventTransformer:
    ObservableTransformer<OnboardingViewEvent, AppIntent> =
  ObservableTransformer { viewEvents ->

    viewEvents
        .flatMap { viewEvent ->
          when (viewEvent) {
            is OnboardingViewEvent.IndustrySelected -> Observable.just(AppIntent.EditIndustry(viewEvent.industry))
            is OnboardingViewEvent.BrandValuesSelected -> Observable.just(AppIntent.EditBrandValues(viewEvent.brandValues))
            is OnboardingViewEvent.LogoUsagesSelected -> Observable.just(AppIntent.EditLogoUsages(viewEvent.logoUsages))
            is OnboardingViewEvent.BusinessNameEntered -> Observable.just(
                    AppIntent.EditBusinessName(viewEvent.header, viewEvent.caption))
          }
        }

  }
