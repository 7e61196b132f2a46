/*
 * Toothpick factory that builds an IconSearchViewModel by taking an AppRepo and an
 * Icons8LegacyService from the scope it is given. It builds a new instance on each call and
 * resolves its dependencies from that same scope.
 */
package com.shopify.brand.design.icon

import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.design.icon.icons8.service.Icons8LegacyService
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by this exact class name
class `IconSearchViewModel$$Factory` : Factory<IconSearchViewModel> {
    override fun createInstance(scope: Scope): IconSearchViewModel {
        val targetScope = getTargetScope(scope)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        val icons8LegacyService = targetScope.getInstance(Icons8LegacyService::class.java)
        return IconSearchViewModel(appRepo, icons8LegacyService)
    }

    /**
     * Returns false, so the view model is not bound to any particular scope.
     */
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }
}
