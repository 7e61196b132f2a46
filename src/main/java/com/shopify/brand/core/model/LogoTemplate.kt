/*
 * Holds a logo template's default font set, color set and optional icon, along with its layouts
 * and frames, and reports which choices exist among them.
 */
package com.shopify.brand.core.model

import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class LogoTemplate(
    val name: String = "",
    val defaultFontSet: FontSet = FontSet(),
    val defaultColorSet: ColorSet = ColorSet(ArrayList()),
    val defaultIcon: Icon? = null,
    val layouts: List<Layout> = emptyList(),
    val frames: List<Frame> = emptyList()
) {
    /**
     * Needs two or more entries, so an empty or single-item list gives false.
     */
    fun hasMultipleLayouts() = layouts.size > 1
    fun hasMultipleFrames() = frames.size > 1
    fun hasLayoutUsingIcons() = layouts.any { it.hasIcon() }
    fun hasLayoutUsingCaption() = layouts.any { it.hasCaption() }
}
