/*
 * Models each onboarding answer as a sealed data-class event, so a `when` over them can be
 * exhaustive.
 */
package com.shopify.brand.core.view

sealed class OnboardingViewEvent {
    data class BusinessNameEntered(val name: String, val caption: String) : OnboardingViewEvent()

    data class IndustrySelected(val industry: String) : OnboardingViewEvent()

    /**
     * A Set keeps each selected value only once.
     */
    data class BrandValuesSelected(val brandValues: Set<String>) : OnboardingViewEvent()

    data class LogoUsagesSelected(val logoUsages: Set<String>) : OnboardingViewEvent()
}
