/*
 * Lists the overflow menu choices that an OverflowItemClicked intent can carry.
 */
package com.shopify.brand.assetExport.list

enum class AssetListOverflowOption {
    CREATE_NEW_LOGO,
    PRIVACY_POLICY,
    TERMS_OF_SERVICE,
    CONTACT_US
}
