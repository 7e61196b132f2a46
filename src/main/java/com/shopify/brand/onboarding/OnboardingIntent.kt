/*
 * A closed set of user actions sent from the onboarding screens; each is a data class, so equal
 * inputs compare equal.
 */
package com.shopify.brand.onboarding

sealed class OnboardingIntent {
    data class EnterNameIntent(val header: String, val caption: String) : OnboardingIntent()

    /**
     * selected records whether the industry was picked or unpicked.
     */
    data class PickedIndustryIntent(val industry: String, val selected: Boolean) :
        OnboardingIntent()

    data class LogoUsagesIntent(val identifiers: Set<String>) : OnboardingIntent()
    data class BrandValuesIntent(val identifiers: Set<String>) : OnboardingIntent()
}
