/*
 * Sealed MVI view state with four cases: suggestions loaded, an error, loading in progress, or
 * navigation carrying a NavIntent.
 */
package com.shopify.brand.design

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.nav.NavIntent

sealed class IconSearchViewState : MviViewState {
    data class Loaded(val suggestions: List<Suggestion>) : IconSearchViewState()
    object Error : IconSearchViewState()
    object Loading : IconSearchViewState()
    data class Navigate(val navIntent: NavIntent) : IconSearchViewState()
}
