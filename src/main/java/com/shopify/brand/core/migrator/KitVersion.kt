/*
 * Known kit schema versions, compared through their integer values.
 */
package com.shopify.brand.core.migrator

enum class KitVersion(val value: Int) {
    ZERO(0),
    ONE(1),
}
