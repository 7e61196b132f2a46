/*
 * Names the keys of a version-1 font set: primary and secondary.
 */
package com.shopify.brand.core.migrator.kitV1

internal enum class FontSetV1Keys(val key: String) {
    PRIMARY("primary"),
    SECONDARY("secondary")
}
