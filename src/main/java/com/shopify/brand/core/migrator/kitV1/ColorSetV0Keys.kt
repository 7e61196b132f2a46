/*
 * Names the JSON keys of a version-0 color set; only accent is flagged optional.
 */
package com.shopify.brand.core.migrator.kitV1

enum class ColorSetV0Keys(val key: String, val optional: Boolean) {
    PRIMARY("primary", false),
    SECONDARY("secondary", false),
    ACCENT("accent", true)
}
