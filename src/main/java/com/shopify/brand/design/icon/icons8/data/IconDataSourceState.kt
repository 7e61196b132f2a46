/*
 * Loading state of an icon data source: idle, loading, or failed with its cause.
 */
package com.shopify.brand.design.icon.icons8.data

sealed class IconDataSourceState {
    object IDLE : IconDataSourceState()
    object LOADING : IconDataSourceState()
    data class ERROR(val error: Throwable) : IconDataSourceState()
}
