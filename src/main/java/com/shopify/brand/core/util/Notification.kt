package com.shopify.brand.core.util

/**
 * An empty notification object that you can use as a signal via observables and subjects.
 */
enum class Notification {
    /**
     * A single-value enum gives one shared value to emit as a pure signal.
     */
    INSTANCE
}
