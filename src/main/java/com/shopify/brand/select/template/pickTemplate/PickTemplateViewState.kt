/*
 * The four states the pick-template view renders: loading, a loaded list of kits, an error, or a
 * navigation request passed on to the nav manager.
 */
package com.shopify.brand.select.template.pickTemplate

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class PickTemplateViewState : MviViewState {
    data class Loaded(val kits: List<Kit>) : PickTemplateViewState() {

        /**
         * Reports only the kit count instead of every kit, e.g. "Loaded 3" for three kits.
         */
        override fun toString(): String {
            return "${this::class.java.simpleName} ${kits.size}"
        }
    }
    object Loading : PickTemplateViewState()
    object Error : PickTemplateViewState()
    data class Navigate(val navIntent: NavIntent) : PickTemplateViewState()
}
