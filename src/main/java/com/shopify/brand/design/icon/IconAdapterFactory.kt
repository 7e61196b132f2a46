package com.shopify.brand.design.icon

import android.view.LayoutInflater

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.repo.AppIntentConsumer

import toothpick.Factory
import toothpick.Scope

/**
 * Creates IconAdapter through Toothpick with no scope annotations, so every request builds a new
 * instance in the caller's scope.
 */
class `IconAdapter$$Factory` : Factory<IconAdapter> {
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false

    override fun createInstance(scope: Scope): IconAdapter {
        val currentScope = getTargetScope(scope)

        // Resolved in constructor parameter order.
        val instance0 = currentScope.getInstance(LayoutInflater::class.java)
        val instance1 = currentScope.getInstance(AppIntentConsumer::class.java)
        val instance2 = currentScope.getInstance(Analytics::class.java)

        return IconAdapter(instance0, instance1, instance2)
    }
}
