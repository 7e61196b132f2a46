@file:JvmName("ColorKt")

package com.shopify.brand.core.model

import androidx.annotation.ColorInt
import com.shopify.brand.core.util.toHexCode
import java.util.Locale

/**
 * Returns the Android color value for this hex code.
 */
@ColorInt
fun Color.asAndroidColor(): Int = android.graphics.Color.parseColor("#${this.value}")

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
