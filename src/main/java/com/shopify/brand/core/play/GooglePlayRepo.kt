package com.shopify.brand.core.play

import io.reactivex.Single

/**
 * An interface for checking if the users device has Google Play services available
 */
interface GooglePlayRepo {
    /**
     * Checks if the user's device has Google Play services available.
     *
     * @returns a Single emitting the availability result.
     */
    fun checkApiAvailability(): Single<BasicGooglePlayRepo.GooglePlayAvailabilityResult>
}
