/*
 * Converts a LogoUsage EnumSet to and from a single comma-separated string of service codes, with
 * exactly one code per enum constant.
 */
package com.shopify.brand.core.shopify

import com.shopify.brand.core.model.LogoUsage
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson
import java.util.EnumSet

class EnumSetLogoUsageAdapter {
    @ToJson
    fun toJson(set: EnumSet<LogoUsage>): String {
        // Codes follow EnumSet iteration order, which is declaration order, so a set of
        // BUSINESS_CARDS and ONLINE_STORE is written as "business_cards_usage,online_store_usage"
        // when BUSINESS_CARDS is declared first.
        return set.joinToString(",") { usage: LogoUsage? ->
            when(usage) {
                null -> throw JsonDataException("LogoUsage enum was null")
                LogoUsage.BRICK_AND_MORTAR -> "brick_mortar_usage"
                LogoUsage.BUSINESS_CARDS -> "business_cards_usage"
                LogoUsage.ADS_SOCIAL -> "advertisements_social_media_usage"
                LogoUsage.ONLINE_STORE -> "online_store_usage"
                LogoUsage.LARGE_SURFACES -> "large_surfaces_usage"
                LogoUsage.OTHER -> "not_sure_usage"
                LogoUsage.PRINT_SWAG -> "print_swag_usage"
            }
        }
    }

    @FromJson
    fun fromJson(json: String): EnumSet<LogoUsage> {
        // The split does no trimming, so "a, b" fails on " b". An empty string splits to [""],
        // which reaches the else branch and throws.
        val usages = json.split(",")
            .map {
                when(it) {
                    "brick_mortar_usage" -> LogoUsage.BRICK_AND_MORTAR
                    "business_cards_usage" -> LogoUsage.BUSINESS_CARDS
                    "advertisements_social_media_usage" -> LogoUsage.ADS_SOCIAL
                    "online_store_usage" -> LogoUsage.ONLINE_STORE
                    "large_surfaces_usage" -> LogoUsage.LARGE_SURFACES
                    "not_sure_usage" -> LogoUsage.OTHER
                    "print_swag_usage" -> LogoUsage.PRINT_SWAG
                    else -> throw JsonDataException("Unknown logo usage value: $json")
                }
            }

        // The list always has at least one element, so copyOf cannot fail on empty input, and
        // repeated codes collapse to one member.
        return EnumSet.copyOf(usages)
    }
}
