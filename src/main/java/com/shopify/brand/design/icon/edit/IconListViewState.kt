/*
 * Holds an icon list screen's state: paged icons, an optional selected icon and a loading flag.
 */
package com.shopify.brand.design.icon.edit

import androidx.paging.PagedList

import com.shopify.brand.design.icon.icons8.data.Icons8Icon

data class IconListViewState(
    val iconsList: PagedList<Icons8Icon>,
    val selectedIcon: Icons8Icon? = null,
    val isLoading: Boolean
)
