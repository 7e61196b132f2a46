/*
 * Names the keys of a version-0 font set: header and caption.
 */
package com.shopify.brand.core.migrator.kitV1

internal enum class FontSetV0Keys(val key: String) {
    HEADER("header"),
    CAPTION("caption")
}
