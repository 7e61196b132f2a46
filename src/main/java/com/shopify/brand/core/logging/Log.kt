/*
 * Helpers that send exceptions to Timber at error level and breadcrumbs at warning level, which
 * CrashlyticsTree, when planted, forwards to Crashlytics.
 */
package com.shopify.brand.core.logging

import timber.log.Timber

fun logException(error: Throwable) {
    Timber.e(error)
}

fun logException(error: Throwable, message: String) {
    Timber.e(error, message)
}

fun logBreadcrumb(message: String) {
    Timber.w(message)
}

fun logBreadcrumb(error: Throwable, message: String) {
    Timber.w(error, message)
}

fun logDebug(tag: String, message: String) {
    Timber.tag(tag).d(message)
}
