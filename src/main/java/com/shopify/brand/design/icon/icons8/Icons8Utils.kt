/*
 * Icons8 constants and a helper that builds icon PNG URLs.
 */
package com.shopify.brand.design.icon.icons8

import android.net.Uri

import com.shopify.brand.design.icon.icons8.data.IconPlatform
import com.shopify.brand.design.icon.icons8.data.Icons8Icon

import java.util.EnumSet

const val V4_API_KEY = ""

const val IMG_HOST = "png.icons8.com"

/**
 * The 13 platforms that Icons8Repo.search passes to the V4 data source factory.
 */
val ICONS8_SEARCH_PLATFORMS = EnumSet.of(
    IconPlatform.IOS7,
    IconPlatform.IOS_GLYPHS,
    IconPlatform.MATERIAL,
    IconPlatform.OUTLINED,
    IconPlatform.ROUNDED,
    IconPlatform.SHARP,
    IconPlatform.WINDOWS10,
    IconPlatform.WIRED,
    IconPlatform.DOTTY_DOTS,
    IconPlatform.P1EM,
    IconPlatform.ICE_CREAM,
    IconPlatform.METRO,
    IconPlatform.CARBON_COPY
)

/**
 * The base comes from the brand.icons8ImageUrl system property if set, otherwise https on
 * IMG_HOST. path replaces any base path, so size 64 yields /64 with id and token query parameters.
 */
fun Icons8Icon.toImageUrl(sizeInPixels: Int): Uri =
    Uri.parse(System.getProperty("brand.icons8ImageUrl", "https://$IMG_HOST")).buildUpon()
        .path(sizeInPixels.toString())
        .appendQueryParameter("id", id)
        .appendQueryParameter("token", V4_API_KEY) // TODO: Get API key here
        .build()
