/*
 * Request code and extra keys shared by icon search launch and result.
 */
@file:JvmName("NavConstantsKt")

package com.shopify.brand.core.nav

const val ICON_SEARCH_REQUEST_CODE = 1

const val ICON_SEARCH_INTENT_EXTRA = "initial_search_term"
const val ICON_SEARCH_RESULT_EXTRA = "search_result"
