/*
 * Reports whether Google Play services can be used on the device, as a Single of a sealed result.
 * The network is checked first. Without a connection the result is Error, and no Play services
 * status is read. SUCCESS becomes Available, the four known failure codes become Unavailable with
 * the code, and any other code becomes Error. Failures arrive as success values, so subscribers
 * branch on the result type instead of handling onError.
 */
package com.shopify.brand.core.play

import android.app.Activity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.shopify.brand.core.util.isConnectedToNetwork
import com.shopify.brand.core.util.safeOnSuccess

import io.reactivex.Single

import javax.inject.Inject

/**
 * This class asynchronously checks if the users device has Google Play services available
 */
class BasicGooglePlayRepo @Inject constructor(val activity: Activity) : GooglePlayRepo {

    /**
     * Checks if the user's device has Google Play services available.
     *
     * @returns a Single emitting Available, Unavailable with the status code, or Error
     * when there is no network connection or the status is unknown.
     */
    override fun checkApiAvailability(): Single<BasicGooglePlayRepo.GooglePlayAvailabilityResult> =
        Single.create { emitter ->
            if (activity.isConnectedToNetwork()) {
                val availability = GoogleApiAvailability.getInstance()
                val statusCode = availability.isGooglePlayServicesAvailable(activity)

                when (statusCode) {
                    ConnectionResult.SUCCESS -> {
                        emitter.safeOnSuccess(GooglePlayAvailabilityResult.Available)
                        return@create
                    }
                    // These empty branches fall through to the shared Unavailable emission after
                    // the when. For example, SERVICE_MISSING gives Unavailable(SERVICE_MISSING).
                    ConnectionResult.SERVICE_MISSING -> {
                    }
                    ConnectionResult.SERVICE_INVALID -> {
                    }
                    ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> {
                    }
                    ConnectionResult.SERVICE_DISABLED -> {
                    }
                    else -> {
                        // SUCCESS and unknown codes return early, so they never reach the
                        // Unavailable emission.
                        emitter.safeOnSuccess(GooglePlayAvailabilityResult.Error(Throwable("Unknown Play Services error occurred")))
                        return@create
                    }
                }

                emitter.safeOnSuccess(GooglePlayAvailabilityResult.Unavailable(statusCode))
                return@create
            } else {
                emitter.safeOnSuccess(GooglePlayAvailabilityResult.Error(Throwable("No Internet")))
                return@create
            }
        }

    /**
     * Because the class is sealed, a when over its subclasses can be exhaustive without an else
     * branch.
     */
    sealed class GooglePlayAvailabilityResult() {
        object Available : GooglePlayAvailabilityResult()

        data class Unavailable(val statusCode: Int) : GooglePlayAvailabilityResult()
        data class Error(val error: Throwable) : GooglePlayAvailabilityResult()
    }

}

const val REQUEST_CODE_PLAY_SERVICES = 2345
