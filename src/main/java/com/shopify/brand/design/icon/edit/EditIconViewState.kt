/*
 * Holds one immutable snapshot of the screen. Every field defaults to null or false, so
 * `EditIconViewState()` gives an empty state, and `copy()` can change single fields.
 */
package com.shopify.brand.design.icon.edit

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

data class EditIconViewState(
    val kit: Kit? = null,
    val iconListViewState: IconListViewState? = null,
    val searchTerm: String? = null,
    val error: Throwable? = null,

    val navIntent: NavIntent? = null,
    val isLoading: Boolean = false
) : MviViewState
