/*
 * Maps each export set type string to an icon drawable, and looks entries up by type, returning
 * null when none matches.
 */
package com.shopify.brand.core.model

import com.shopify.brand.core.R

enum class ExportSetIcon(val type: String, val drawableId: Int) {
    MY_LOGO(EXPORT_SET_TYPE_LOGO, R.drawable.ic_yourlogo),
    FACEBOOK(EXPORT_SET_TYPE_FACEBOOK, R.drawable.ic_facebook),
    INSTAGRAM(EXPORT_SET_TYPE_INSTAGRAM, R.drawable.ic_instagram),
    LINKEDIN(EXPORT_SET_TYPE_LINKEDIN, R.drawable.ic_linkedin),
    PINTEREST(EXPORT_SET_TYPE_PINTEREST, R.drawable.ic_pinterest),
    TWITTER(EXPORT_SET_TYPE_TWITTER, R.drawable.ic_twitter),
    YOUTUBE(EXPORT_SET_TYPE_YOUTUBE, R.drawable.ic_youtube);

    companion object {
        /**
         * Delegates to the string overload with the set's type.
         */
        fun find(exportSet: ExportSet): ExportSetIcon? {
            return find(exportSet.type)
        }

        /**
         * Scans the entries in declaration order and compares exactly and case-sensitively, so
         * "Facebook" returns null.
         */
        fun find(type: String): ExportSetIcon? {
            return values().find { it.type == type }
        }
    }
}
