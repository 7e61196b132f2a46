/*
 * Maps each export set type string to a string resource for its display title, and looks entries
 * up by type, returning null when no entry matches.
 */
package com.shopify.brand.core.model

import androidx.annotation.StringRes

import com.shopify.brand.core.R

/**
 * displayResId is a string resource ID, so callers resolve it to text before showing it.
 */
enum class ExportSetTitle(val type: String, @StringRes val displayResId: Int) {
    LOGO(EXPORT_SET_TYPE_LOGO, R.string.export_set_title_logo),
    FACEBOOK(EXPORT_SET_TYPE_FACEBOOK, R.string.export_set_title_facebook),
    INSTAGRAM(EXPORT_SET_TYPE_INSTAGRAM, R.string.export_set_title_instagram),
    TWITTER(EXPORT_SET_TYPE_TWITTER, R.string.export_set_title_twitter),
    PINTEREST(EXPORT_SET_TYPE_PINTEREST, R.string.export_set_title_pinterest),
    LINKEDIN(EXPORT_SET_TYPE_LINKEDIN, R.string.export_set_title_linkedin),
    YOUTUBE(EXPORT_SET_TYPE_YOUTUBE, R.string.export_set_title_youtube);

    companion object {
        /**
         * Uses the set's type only, so any two sets with the same type get the same title.
         */
        fun find(exportSet: ExportSet): ExportSetTitle? {
            return find(exportSet.type)
        }

        /**
         * Compares exactly and case-sensitively, and returns the first entry in declaration order.
         */
        fun find(type: String): ExportSetTitle? {
            return values().find { it.type == type }
        }
    }
}
