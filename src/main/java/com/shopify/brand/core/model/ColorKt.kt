@file:JvmName("ColorKt")

package com.shopify.brand.core.model

import androidx.annotation.ColorInt
import com.shopify.brand.core.util.toHexCode
import java.util.Locale

/**
 * Returns the Android color value for this hex code. A three-digit code is expanded first
 * ("ABC" to "AABBCC"), as parseColor takes only six or eight digits.
 */
@ColorInt
fun Color.asAndroidColor(): Int = android.graphics.Color.parseColor(
    "#" + value.let { if (it.length == 3) it.map { c -> "$c$c" }.joinToString("") else it })

@ColorInt
fun List<Color>.asAndroidColors(): List<Int> = this.map {
    it.asAndroidColor()
}

/**
 * The constructor throws unless toHexCode returns 3 or 6 hex digits, with or without #.
 */
fun Int.asColor(): Color = Color(this.toHexCode())

fun List<Color>.prettyPrint(): String =
    this.joinToString(", ") { "#${it.value.toUpperCase(Locale.US)}" }
