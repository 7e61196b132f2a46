/*
 * Subscribes an email address under a data extension key and returns the outcome as a Single.
 */
package com.shopify.brand.core.model.repo

import io.reactivex.Single
import okhttp3.Response

interface ShopifyContentServiceRepo {
    fun subscribeEmailAddress(address: String, dataExtensionKey: String): Single<Result<Response>>
}
