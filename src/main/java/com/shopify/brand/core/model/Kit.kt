package com.shopify.brand.core.model

import com.google.firebase.database.IgnoreExtraProperties

/**
 * Unknown stored fields are skipped, and the no-arg constructor (which Kotlin does not generate
 * here, colorSet being a value class) gives Firebase and Gson the defaults.
 */
@IgnoreExtraProperties
data class Kit(
        val header: String = "",
        val caption: String = "",
        val template: LogoTemplate = LogoTemplate(),
        val fontSet: FontSet = FontSet(),
        val colorSet: ColorSet = ColorSet(ArrayList()),
        val icon: Icon? = null,
        val frame: Frame? = null,
        val layout: Layout = Layout(),
        val version: String = CURRENT_KIT_VERSION
) {
    constructor() : this(header = "")
}
