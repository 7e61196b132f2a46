/*
 * Builds an IconAdapter for Toothpick by fetching its inflater, intent consumer and analytics from
 * the scope it is given. No scope or singleton annotation is reported, so each call builds a new
 * adapter.
 */
package com.shopify.brand.design.icon

import android.view.LayoutInflater

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.model.repo.AppIntentConsumer

import toothpick.Factory
import toothpick.Scope

class `IconAdapter$$Factory` : Factory<IconAdapter> {
    override fun getTargetScope(scope: Scope): Scope = scope
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = false

    override fun createInstance(scope: Scope): IconAdapter {
        val targetScope = getTargetScope(scope)

        val inflater = targetScope.getInstance(LayoutInflater::class.java)
        val consumer = targetScope.getInstance(AppIntentConsumer::class.java)
        val analytics = targetScope.getInstance(Analytics::class.java)

        return IconAdapter(inflater, consumer, analytics)
    }
}
