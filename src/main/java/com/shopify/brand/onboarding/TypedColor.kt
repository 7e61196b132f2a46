/*
 * Holds an ARGB color whose channels are checked to lie in 0..255 when it is built. It converts to
 * a packed Android color int and blends linearly toward another color.
 */
package com.shopify.brand.onboarding

import android.graphics.Color

data class TypedColor(
        val alpha: Int = 255,
        val red: Int,
        val green: Int,
        val blue: Int) {

    /**
     * These checks also run on data-class copy(), so a copy with a channel out of range throws
     * too.
     */
    init {

        @Throws(IllegalArgumentException::class)
        fun assertRange(colorChannel: Int, colorChannelName: String) {
            if (colorChannel !in 0..255) {
                throw IllegalArgumentException("$colorChannelName($colorChannel) must be in 0..255")
            }
        }

        assertRange(alpha, "alpha")
        assertRange(red, "red")
        assertRange(green, "green")
        assertRange(blue, "blue")
    }

    val argb
        inline get() = Color.argb(alpha, red, green, blue)

    /**
     * Each channel is (1 - progress) * this + progress * other, cut down to an Int by toInt. For
     * example, red 0 toward 255 at progress 0.5 gives 127. A progress outside [0, 1] throws.
     */
    fun interpolateWith(color: TypedColor, progress: Float): TypedColor {

        fun assertRange(progress: Float) {
            if (progress !in 0f..1f) throw IllegalArgumentException("Progress($progress) must be in the range of [0, 1]")
        }
        assertRange(progress)
        val invP = 1 - progress
        val newAlpha = ((invP * this.alpha) + (progress * color.alpha)).toInt()
        val newRed = ((invP * this.red) + (progress * color.red)).toInt()
        val newGreen = ((invP * this.green) + (progress * color.green)).toInt()
        val newBlue = ((invP * this.blue) + (progress * color.blue)).toInt()
        return TypedColor(newAlpha, newRed, newGreen, newBlue)
    }
}
