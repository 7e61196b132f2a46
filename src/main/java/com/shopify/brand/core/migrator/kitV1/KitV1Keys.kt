/*
 * Names the keys written into a version-1 kit, including the version key that version 0 lacks.
 */
package com.shopify.brand.core.migrator.kitV1

internal enum class KitV1Keys(val key: String) {
    VERSION("version"),
    HEADER("header"),
    CAPTION("caption"),
    TEMPLATE("template"),
    FONTSET("fontSet"),
    LAYOUT("layout"),
    COLORSET("colorSet"),
    ICON("icon"),
    FRAME("frame")
}
