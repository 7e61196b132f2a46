/*
 * External web addresses opened for the store listing, privacy policy and terms.
 */
@file:JvmName("BasicNavManagerKt")

package com.shopify.brand.core.nav

const val PLAY_STORE_URI = "https://play.google.com/store/apps/details?id=com.shopify.logomaker.hatchful"
const val PRIVACY_POLICY_URL = "https://logo-app.example/privacy"
const val TERMS_OF_SERVICE = "https://logo-app.example/terms"
