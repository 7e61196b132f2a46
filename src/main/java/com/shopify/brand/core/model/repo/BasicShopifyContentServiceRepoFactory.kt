/*
 * Toothpick factory that builds the repository from the OkHttpClient and Moshi held in the root
 * scope.
 */
package com.shopify.brand.core.model.repo

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `BasicShopifyContentServiceRepo$$Factory` : Factory<BasicShopifyContentServiceRepo> {

    override fun createInstance(scope: Scope): BasicShopifyContentServiceRepo {
        val targetScope = getTargetScope(scope)
        return BasicShopifyContentServiceRepo(
            targetScope.getInstance(OkHttpClient::class.java),
            targetScope.getInstance(Moshi::class.java)
        )
    }

    override fun getTargetScope(scope: Scope): Scope {
        // Dependencies always resolve from the root scope, whichever child scope made the request.
        return scope.rootScope
    }

    override fun hasScopeAnnotation(): Boolean {
        // Reports that the class carries a scope annotation.
        return true
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
