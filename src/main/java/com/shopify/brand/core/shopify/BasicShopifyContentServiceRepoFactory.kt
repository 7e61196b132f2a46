/*
 * Builds BasicShopifyContentServiceRepo for Toothpick by pulling its OkHttpClient and Moshi from
 * the root scope.
 */
package com.shopify.brand.core.shopify

import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import toothpick.Factory
import toothpick.Scope

class `BasicShopifyContentServiceRepo$$Factory` : Factory<BasicShopifyContentServiceRepo> {
    /**
     * Reports that the class carries a scope annotation, so Toothpick binds the instance to the
     * scope chosen by getTargetScope.
     */
    override fun hasScopeAnnotation(): Boolean {
        return true
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): BasicShopifyContentServiceRepo {
        val targetScope = getTargetScope(scope)
        val httpClient = targetScope.getInstance(OkHttpClient::class.java)
        val moshi = targetScope.getInstance(Moshi::class.java)
        return BasicShopifyContentServiceRepo(httpClient, moshi)
    }

    override fun getTargetScope(scope: Scope): Scope {
        // Resolving against the root scope gives every child scope the same dependencies and
        // placement.
        return scope.rootScope
    }
}
