/*
 * Defines the template type strings that ExportTemplateDescription entries hold and match against
 * in find.
 */
package com.shopify.brand.core.model

// Identifiers of the export template types.
const val EXPORT_TEMPLATE_TYPE_LOGO = "logo"
/**
 * The lookup compares exactly, so this camel-case value cannot be lowercased.
 */
const val EXPORT_TEMPLATE_TYPE_LOGO_TRANSPARENT = "logoTransparent"
const val EXPORT_TEMPLATE_TYPE_FAVICON = "favicon"
const val EXPORT_TEMPLATE_TYPE_PROFILE = "profile"
const val EXPORT_TEMPLATE_TYPE_COVER_PHOTO = "coverphoto"
const val EXPORT_TEMPLATE_TYPE_BOARD_PHOTO = "boardphoto"
const val EXPORT_TEMPLATE_TYPE_BANNER = "banner"
