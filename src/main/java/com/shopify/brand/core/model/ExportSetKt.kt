package com.shopify.brand.core.model

// Identifiers of the export set types.
const val EXPORT_SET_TYPE_LOGO = "logo"
const val EXPORT_SET_TYPE_FACEBOOK = "facebook"
const val EXPORT_SET_TYPE_INSTAGRAM = "instagram"
const val EXPORT_SET_TYPE_TWITTER = "twitter"
const val EXPORT_SET_TYPE_PINTEREST = "pinterest"
const val EXPORT_SET_TYPE_LINKEDIN = "linkedin"
/**
 * A new type must also be added to DISPLAY_ORDER, otherwise indexOf gives -1 and it sorts first.
 */
const val EXPORT_SET_TYPE_YOUTUBE = "youtube"

// Ordering info for the various export set types.
internal val DISPLAY_ORDER = arrayOf(
    EXPORT_SET_TYPE_LOGO,
    EXPORT_SET_TYPE_FACEBOOK,
    EXPORT_SET_TYPE_INSTAGRAM,
    EXPORT_SET_TYPE_TWITTER,
    EXPORT_SET_TYPE_PINTEREST,
    EXPORT_SET_TYPE_LINKEDIN,
    EXPORT_SET_TYPE_YOUTUBE)
