/*
 * Builds a FrameAdapter for Toothpick by looking up each of its four constructor dependencies in a
 * scope and passing them in constructor order. It reports no scope or singleton annotation, so
 * every createInstance call returns a new adapter.
 */
package com.shopify.brand.design.frame

import android.view.LayoutInflater

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.repo.AppIntentConsumer

import toothpick.Factory
import toothpick.Scope

class `FrameAdapter$$Factory` : Factory<FrameAdapter> {

    override fun hasProvidesSingletonInScopeAnnotation() = false

    override fun hasScopeAnnotation() = false

    /**
     * Returns the requesting scope unchanged, so all dependencies are resolved from the caller's
     * scope.
     */
    override fun getTargetScope(scope: Scope) = scope

    override fun createInstance(scope: Scope): FrameAdapter {
        val targetScope = getTargetScope(scope)
        val inflater = targetScope.getInstance(LayoutInflater::class.java)
        val consumer = targetScope.getInstance(AppIntentConsumer::class.java)
        val analytics = targetScope.getInstance(Analytics::class.java)
        val rasterizerRepo = targetScope.getInstance(RasterizerRepo::class.java)
        return FrameAdapter(inflater, consumer, analytics, rasterizerRepo)
    }
}
