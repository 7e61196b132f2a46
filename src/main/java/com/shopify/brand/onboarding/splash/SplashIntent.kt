/*
 * Lists the splash screen's intents: the startup trigger sent on each resume and a retry click.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.MviViewIntent

sealed class SplashIntent : MviViewIntent {
    object Init : SplashIntent()
    object RetryClicked : SplashIntent()
}
