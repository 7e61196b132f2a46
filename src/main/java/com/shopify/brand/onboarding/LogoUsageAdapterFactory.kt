/*
 * Toothpick factory for LogoUsageAdapter. createInstance builds a new adapter on every call,
 * taking LayoutInflater and Resources from the scope it is given. The target scope is that same
 * scope, since no scope annotation is reported.
 */
package com.shopify.brand.onboarding

import android.content.res.Resources
import android.view.LayoutInflater

import toothpick.Factory
import toothpick.Scope

class `LogoUsageAdapter$$Factory` : Factory<LogoUsageAdapter> {
    override fun createInstance(scope: Scope): LogoUsageAdapter {
        val targetScope = getTargetScope(scope)
        val inflater = targetScope.getInstance(LayoutInflater::class.java)
        val resources = targetScope.getInstance(Resources::class.java)
        return LogoUsageAdapter(inflater, resources)
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

}
