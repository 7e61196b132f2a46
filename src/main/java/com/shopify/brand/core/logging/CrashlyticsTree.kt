/*
 * Timber tree that sends warnings to Crashlytics as log lines and errors as logged exceptions;
 * every other priority is dropped.
 */
package com.shopify.brand.core.logging

import android.util.Log

import com.crashlytics.android.Crashlytics

import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        when (priority) {
            Log.WARN -> {
                Crashlytics.log(priority, tag ?: "CRASHLYTICS", message)
            }
            // An error logged without a throwable is still reported, as a substituted
            // IllegalArgumentException.
            Log.ERROR -> Crashlytics.logException(
                t
                    ?: IllegalArgumentException("Throwable must be non-null. Ensure you are not calling Timber directly")
            )
        }
    }
}
