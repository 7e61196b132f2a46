package com.shopify.brand.core.model.progress

/**
 * High-level representation of state as a user progresses through the app. This does not map to
 * screens.
 */
sealed class ProgressState {
    /**
     *  App is in initial state
     */
    object Start : ProgressState()

    /**
     * User has created at least one logo. Do not show them empty states.
     */
    object LogoCreated : ProgressState()
}
