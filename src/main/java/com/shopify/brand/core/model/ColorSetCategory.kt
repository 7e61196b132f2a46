/*
 * Defines the colour set categories. Each one pairs a string identifier with a string resource for
 * its display name and a drawable resource for its tab icon. Unlike BrandValue, this enum offers
 * no lookup by identifier, so callers must match the identifier themselves.
 */
package com.shopify.brand.core.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.shopify.brand.core.R

enum class ColorSetCategory(
    val identifier: String,
    @StringRes val displayName: Int,
    @DrawableRes val iconResId: Int
) {
    ALL("all", R.string.color_category_all, R.drawable.ic_edit_color_tab_all),
    COOL("cool", R.string.color_category_cool, R.drawable.ic_edit_color_tab_cool),
    ELEGANT("elegant", R.string.color_category_elegant, R.drawable.ic_edit_color_tab_elegant),
    MODERN("modern", R.string.color_category_modern, R.drawable.ic_edit_color_tab_modern),
    NATURAL("natural", R.string.color_category_natural, R.drawable.ic_edit_color_tab_natural),
    PASTEL("pastel", R.string.color_category_pastel, R.drawable.ic_edit_color_tab_pastel),
    VINTAGE("vintage", R.string.color_category_vintage, R.drawable.ic_edit_color_tab_vintage),
    WARM("warm", R.string.color_category_warm, R.drawable.ic_edit_color_tab_warm);
}
