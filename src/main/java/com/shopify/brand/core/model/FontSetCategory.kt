/*
 * Enumerates font set categories, each pairing a lowercase identifier string with a string
 * resource for its display name and a drawable resource for its icon; the annotations let lint
 * check that both Int fields hold resource ids of the right kind.
 */
package com.shopify.brand.core.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.shopify.brand.core.R

/**
 * Font set categories.
 */
enum class FontSetCategory(
    val identifier: String,
    @StringRes val displayName: Int,
    @DrawableRes val iconResId: Int
) {
    /**
     * ALL uses the identifier "all", the same string as IconCategory.ALL and
     * Industry.NONE_OF_THE_ABOVE.
     */
    ALL(identifier = "all", displayName = R.string.fontset_category_all, iconResId = R.drawable.ic_edit_font_tab_all),
    BLOCK(identifier = "block", displayName = R.string.fontset_category_block, iconResId = R.drawable.ic_edit_font_tab_block),
    DECORATIVE(identifier = "decorative", displayName = R.string.fontset_category_decorative, iconResId = R.drawable.ic_edit_font_tab_decorative),
    HANDWRITING(identifier = "handwriting", displayName = R.string.fontset_category_handwriting, iconResId = R.drawable.ic_edit_font_tab_handwriting),
    MODERN(identifier = "modern", displayName = R.string.fontset_category_modern, iconResId = R.drawable.ic_edit_font_tab_modern),
    TRADITIONAL(identifier = "traditional", displayName = R.string.fontset_category_traditional, iconResId = R.drawable.ic_edit_font_tab_traditional)
}
