/*
 * Fallback dot diameter in dp, used when PagingControl.diameter is null.
 */
@file:JvmName("PagingControlViewKt")

package com.shopify.brand.onboarding

const val DEFAULT_DIAMETER = 7f
