package com.shopify.brand.core.progress

/**
 * A marker to represent when an activity is generically able to map to any variation of progress.
 */
interface IgnoreForProgressState
