/*
 * Builds a ColorSetAdapter for Toothpick by resolving its three constructor dependencies from a
 * scope. It reports no scope or singleton annotation.
 */
package com.shopify.brand.design.color

import android.view.LayoutInflater

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.repo.AppIntentConsumer

import toothpick.Factory
import toothpick.Scope

class `ColorSetAdapter$$Factory` : Factory<ColorSetAdapter> {
    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun hasScopeAnnotation() = false

    override fun getTargetScope(scope: Scope) = scope

    /**
     * getTargetScope returns the given scope unchanged, so the dependencies come from the caller's
     * scope.
     */
    override fun createInstance(scope: Scope): ColorSetAdapter {
        val targetScope = getTargetScope(scope)
        return ColorSetAdapter(
            inflater = targetScope.getInstance(LayoutInflater::class.java),
            appIntentConsumer = targetScope.getInstance(AppIntentConsumer::class.java),
            analytics = targetScope.getInstance(Analytics::class.java)
        )
    }
}
