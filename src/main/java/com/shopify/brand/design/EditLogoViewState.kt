/*
 * Screen states for the logo editor: a kit to show, an error message, or a navigation request.
 */
package com.shopify.brand.design

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class EditLogoViewState : MviViewState {
    data class Loaded(val kit: Kit) : EditLogoViewState()
    data class Error(val errorMessage: String) : EditLogoViewState()
    data class Navigate(val navIntent: NavIntent) : EditLogoViewState()
}
