/*
 * A closed set of onboarding results, each carrying the chosen values; unlike
 * PickedIndustryIntent, IndustrySelected has no selected flag.
 */
package com.shopify.brand.onboarding

sealed class OnboardingViewEvent {
    data class BusinessNameEntered(val header: String, val caption: String) : OnboardingViewEvent()
    data class IndustrySelected(val industry: String) : OnboardingViewEvent()
    data class BrandValuesSelected(val brandValues: Set<String>) : OnboardingViewEvent()
    data class LogoUsagesSelected(val logoUsages: Set<String>) : OnboardingViewEvent()
}
