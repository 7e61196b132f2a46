/*
 * Turns Play Billing integer response codes into readable messages for logs or errors; the JvmName
 * lets Java callers reach it as UtilsKt.asBillingResponseMessage(code).
 */
@file:JvmName("UtilsKt")

package com.shopify.brand.core.billing

import com.android.billingclient.api.BillingClient

/**
 * Matches the receiver against the BillingResponse constants; any code not listed falls through to
 * its decimal text, so 42 yields "42" rather than an exception.
 */
fun Int.asBillingResponseMessage(): String = when (this) {
    BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED -> "Requested feature is not supported by Play Store on the current device."
    // This message embeds a newline, so it spans two lines wherever it is printed.
    BillingClient.BillingResponse.SERVICE_DISCONNECTED -> "Play Store service is not connected now - potentially transient state.\nE.g. Play Store could have been updated in the background while your app was still running."
    BillingClient.BillingResponse.OK -> "Success"
    BillingClient.BillingResponse.USER_CANCELED -> "User pressed back or canceled a dialog"
    // The text names a debug build as one possible cause alongside a lost network connection.
    BillingClient.BillingResponse.SERVICE_UNAVAILABLE -> "Service unavailable (network connection down OR this is a debug build)"
    BillingClient.BillingResponse.BILLING_UNAVAILABLE -> "Billing API version is not supported for the type requested"
    BillingClient.BillingResponse.ITEM_UNAVAILABLE -> "Requested product is not available for purchase"
    BillingClient.BillingResponse.DEVELOPER_ERROR -> "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest"
    BillingClient.BillingResponse.ERROR -> "Fatal error during the API action"
    BillingClient.BillingResponse.ITEM_ALREADY_OWNED -> "Failure to purchase since item is already owned"
    BillingClient.BillingResponse.ITEM_NOT_OWNED -> "Failure to consume since item is not owned"
    else -> toString()
}
