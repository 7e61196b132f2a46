/*
 * Names the keys of a version-1 logo template; icons and frames are flagged optional.
 */
package com.shopify.brand.core.migrator.kitV1

internal enum class LogoTemplateV1Keys(val key: String, val optional: Boolean) {
    COLORSETS("colorSets", false),
    FONTSETS("fontSets", false),
    ICONS("icons", true),
    LAYOUTS("layouts", false),
    FRAMES("frames", true),
    NAME("name", false)
}
