/*
 * Contract for subscribing an email address to the content service. It defaults platform to
 * "mobile" and returns a Single of the wrapped HTTP response.
 */
package com.shopify.brand.core.shopify

import androidx.annotation.Size
import com.shopify.brand.core.model.LogoUsage
import io.reactivex.Single
import java.util.EnumSet
import okhttp3.Response

interface ShopifyContentServiceRepo {
    fun subscribeEmailAddress(
        address: String,
        businessName: String?,
        @Size(2) language: String?,
        @Size(2) region: String?,
        industry: String?,
        logoUsage: EnumSet<LogoUsage>?,
        platform: String = "mobile"
    ): Single<Result<Response>>
}
