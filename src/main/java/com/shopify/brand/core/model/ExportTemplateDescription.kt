/*
 * Maps each export template type string to a plurals resource for its description. The caller
 * supplies the quantity when resolving it. Lookup is by type string only and returns null for an
 * unknown type.
 */
package com.shopify.brand.core.model

import androidx.annotation.PluralsRes

import com.shopify.brand.core.R

/**
 * displayResId refers to a plurals resource, not a plain string.
 */
enum class ExportTemplateDescription(val type: String, @PluralsRes val displayResId: Int) {
    LOGO(EXPORT_TEMPLATE_TYPE_LOGO, R.plurals.export_template_title_logo),
    LOGO_TRANSPARENT(
            EXPORT_TEMPLATE_TYPE_LOGO_TRANSPARENT,
            R.plurals.export_template_title_logo_transparent),
    FAVICON(EXPORT_TEMPLATE_TYPE_FAVICON, R.plurals.export_template_title_favicon),
    PROFILE(EXPORT_TEMPLATE_TYPE_PROFILE, R.plurals.export_template_title_profile),
    COVER_PHOTO(EXPORT_TEMPLATE_TYPE_COVER_PHOTO, R.plurals.export_template_title_coverphoto),
    BOARD_PHOTO(EXPORT_TEMPLATE_TYPE_BOARD_PHOTO, R.plurals.export_template_title_boardphoto),
    BANNER(EXPORT_TEMPLATE_TYPE_BANNER, R.plurals.export_template_title_banner);

    companion object {
        /**
         * The match is exact and case-sensitive, so "logoTransparent" must keep its casing.
         */
        fun find(type: String): ExportTemplateDescription? {
            return values().find { it.type == type }
        }
    }
}
