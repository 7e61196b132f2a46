package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.nav.NavIntent

/**
 * This sealed class defines the view states emitted for the splash screen.
 */
sealed class SplashViewState : MviViewState {
    /** Carries a [NavIntent] to navigate to. */
    data class Navigate(val navIntent: NavIntent) : SplashViewState()

    /** Represents an error state with a message to be displayed to the user. */
    data class Error(val errorMessage: String) : SplashViewState()

    /** Represents a Google Play Services error with its status code. */
    data class ShowGooglePlayError(val statusCode: Int) : SplashViewState()

    /** Represents the app requiring an update. */
    object ShowUpdateDialog : SplashViewState()
}
