/*
 * Names the JSON keys that the migrator writes into a V2 logo template.
 */
package com.shopify.brand.core.migrator.kitV1

enum class LogoTemplateV2Keys(val key: String) {
    DEFAULT_COLORSET("defaultColorSet"),
    DEFAULT_FONTSET("defaultFontSet"),
    DEFAULT_ICON("defaultIcon"),
    LAYOUTS("layouts"),
    FRAMES("frames"),
    NAME("name");
}
