/*
 * Top-level keys of a version-0 kit; only header is required, which the migrator enforces when
 * copying it.
 */
package com.shopify.brand.core.migrator.kitV1

internal enum class KitV0Keys(val key: String, val optional: Boolean) {
    HEADER("header", false),
    CAPTION("caption", true),
    TEMPLATE("template", true),
    FONTSET("fontSet", true),
    LAYOUT("layout", true),
    COLORSET("colorSet", true),
    ICON("icon", true),
    FRAME("frame", true)
}
