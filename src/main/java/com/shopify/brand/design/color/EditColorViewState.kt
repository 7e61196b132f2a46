/*
 * The edit-colour screen can be loading, showing loaded kits, showing an error message, or asking
 * to navigate somewhere.
 */
package com.shopify.brand.design.color

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class EditColorViewState : MviViewState {

    object Loading : EditColorViewState()

    data class Loaded(
        val kits: List<Kit>
    ) : EditColorViewState()

    data class Error(val errorMessage: String) : EditColorViewState()
    data class Navigate(val navIntent: NavIntent) : EditColorViewState()
}
