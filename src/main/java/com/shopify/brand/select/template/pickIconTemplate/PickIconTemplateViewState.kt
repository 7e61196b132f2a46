/*
 * The states a `PickIconTemplateView` can render. These are: kits ready to show, loading, a load
 * failure, or a navigation request passed to the nav manager.
 */
package com.shopify.brand.select.template.pickIconTemplate

import com.shopify.brand.core.MviViewState
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavIntent

sealed class PickIconTemplateViewState : MviViewState {
  data class Loaded(val kits: List<Kit>) : PickIconTemplateViewState()
  object Loading : PickIconTemplateViewState()
  object Error : PickIconTemplateViewState()
  data class Navigate(val navIntent: NavIntent) : PickIconTemplateViewState()
}
