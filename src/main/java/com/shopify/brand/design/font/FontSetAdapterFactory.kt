/*
 * Builds a FontSetAdapter by resolving its LayoutInflater, AppIntentConsumer, Analytics and
 * RasterizerRepo from the given scope and passing them to the constructor in that order. It
 * reports no scope or singleton annotation, and getTargetScope returns the scope it receives. As a
 * result, each createInstance call builds a new adapter from the caller's scope.
 */
package com.shopify.brand.design.font

import android.view.LayoutInflater

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.repo.AppIntentConsumer

import toothpick.Factory
import toothpick.Scope

class `FontSetAdapter$$Factory` : Factory<FontSetAdapter> {
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false

    override fun createInstance(scope: Scope): FontSetAdapter {
        val targetScope = getTargetScope(scope)

        val inflater = targetScope.getInstance(LayoutInflater::class.java)
        val appIntentConsumer = targetScope.getInstance(AppIntentConsumer::class.java)
        val analytics = targetScope.getInstance(Analytics::class.java)
        val rasterizerRepo = targetScope.getInstance(RasterizerRepo::class.java)

        return FontSetAdapter(
                inflater,
                appIntentConsumer,
                analytics,
                rasterizerRepo
        )
    }
}
