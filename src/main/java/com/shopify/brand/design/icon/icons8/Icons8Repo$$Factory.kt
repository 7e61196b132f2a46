/*
 * Toothpick factory that builds an Icons8Repo by pulling the V4, legacy and SVG services from the
 * given scope and passing them to the constructor. It reports no scope or singleton annotation and
 * resolves from the caller's scope as given. Each createInstance call constructs a new repo.
 */
package com.shopify.brand.design.icon.icons8

import com.shopify.brand.design.icon.icons8.service.Icons8LegacyService
import com.shopify.brand.design.icon.icons8.service.Icons8SvgService
import com.shopify.brand.design.icon.icons8.service.Icons8V4Service

import toothpick.Factory
import toothpick.Scope

// Toothpick locates this class by name, so it keeps the generated "$$Factory" form
class `Icons8Repo$$Factory` : Factory<Icons8Repo> {
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): Icons8Repo {
        val targetScope = getTargetScope(scope)
        val v4Service = targetScope.getInstance(Icons8V4Service::class.java)
        val legacyService = targetScope.getInstance(Icons8LegacyService::class.java)
        val svgService = targetScope.getInstance(Icons8SvgService::class.java)
        return Icons8Repo(v4Service, legacyService, svgService)
    }
}
