/*
 * Small conversion helpers for Android code: density-based sizing, plural strings that reuse the
 * count as the format argument, ISO 8601 date text from two shared formatters, and six-digit color
 * hex codes.
 */
package com.shopify.brand.core.util

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.PluralsRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Int.dp(context: Context): Int = context.resources.displayMetrics.let {
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), it).toInt()
}

/**
 * Adds 0.5 so that a later truncation rounds to the nearest pixel. At density 1.5, 3f gives 4.5 +
 * 0.5 = 5.0.
 */
fun Float.toPx(context: Context): Float = this * context.resources.displayMetrics.density + 0.5f

fun Resources.getSimpleQuantityString(@PluralsRes id: Int, quantity: Int): String = getQuantityString(id, quantity, quantity)

private val iso8601Formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
private val iso8601DateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

fun Date.iso8601(): String {
    // The timestamp formatter is set to UTC to match its literal Z. The date-only formatter keeps
    // its default zone.
    iso8601Formatter.timeZone = TimeZone.getTimeZone("UTC")
    return iso8601Formatter.format(this)
}

fun Date.iso8601Date(): String = iso8601DateFormatter.format(this)

/**
 * Strictly useful for null-safe (!!-free) object to string conversion. Keep your usages to a minimum!
 */
fun Any?.toStringOrEmpty(): String = this?.toString() ?: ""

/**
 * Returns a six-digit hex representation of a color.
 */
fun Int.toHexCode(): String = String.format("%06X", this and 0xFFFFFF)
