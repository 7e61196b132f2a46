/*
 * Child indexes for the preview ViewFlipper's loading, preview and error states.
 */
@file:JvmName("FontSetAdapterKt")

package com.shopify.brand.design.font

const val LOADING_VIEW = 0

const val LOGO_VIEW = 1

const val ERROR_VIEW = 2
