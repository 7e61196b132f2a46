/*
 * Models the four states of the layout-editing screen: kits loaded, an error with its message, a
 * navigation request, or still loading.
 */
package com.shopify.brand.design.layout

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class EditLayoutViewState : MviViewState {

    data class Loaded(val kits: List<Kit>): EditLayoutViewState()

    data class Error(val errorMessage: String) : EditLayoutViewState()

    data class Navigate(val navIntent: NavIntent) : EditLayoutViewState()

    object Loading : EditLayoutViewState()
}
