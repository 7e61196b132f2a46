/*
 * Lists the user actions an icon-editing view can send. Because the class is sealed, a `when` over
 * these subtypes can be checked for exhaustiveness.
 */
package com.shopify.brand.design.icon.edit

import com.shopify.brand.core.MviViewIntent
import com.shopify.brand.design.icon.icons8.data.Icons8Icon

sealed class EditIconIntent : MviViewIntent {
    object InitIntent : EditIconIntent()
    data class SearchIcons(val searchTerm: String) : EditIconIntent()
    data class IconClicked(val icon: Icons8Icon) : EditIconIntent()
    data class SearchBarClicked(val currentSearch: String) : EditIconIntent()
    object CloseClicked : EditIconIntent()
    object SaveIconClicked : EditIconIntent()
}
