/*
 * Toothpick factory that builds a BrandValuesAdapter from the LayoutInflater and Resources found
 * in the given scope. It reports no scope or singleton annotation and uses the scope unchanged,
 * and createInstance constructs a new adapter on every call.
 */
package com.shopify.brand.onboarding

import android.content.res.Resources
import android.view.LayoutInflater

import toothpick.Factory
import toothpick.Scope

class `BrandValuesAdapter$$Factory` : Factory<BrandValuesAdapter> {

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): BrandValuesAdapter {
        val targetScope = getTargetScope(scope)
        val inflater = targetScope.getInstance(LayoutInflater::class.java)
        val resources = targetScope.getInstance(Resources::class.java)
        return BrandValuesAdapter(inflater, resources)
    }
}
