/*
 * Icon styles a search can be filtered by; each apiCode is the string that IconPlatforms compares
 * and hashes.
 */
package com.shopify.brand.design.icon.icons8.data

enum class IconPlatform(val apiCode: String) {
    IOS7("ios7"),
    IOS_GLYPHS("ios"),
    MATERIAL("androidL"),
    OUTLINED("m_outlined"),
    ROUNDED("m_rounded"),
    SHARP("m_sharp"),
    WINDOWS10("win10"),
    WIRED("Dusk_Wired"),
    DOTTY_DOTS("dotty"),
    P1EM("p1em"),
    ICE_CREAM("android"),
    METRO("win8"),
    CARBON_COPY("carbon_copy")
}
