/*
 * Requests asset generation for an email address and emits one response or an error.
 */
package com.shopify.brand.core.firebase

import io.reactivex.Single

interface GenerateAssetsRepo {
  fun generateAssets(email: String): Single<BasicGenerateAssetsRepo.GenerateAssetsResponse>
}
