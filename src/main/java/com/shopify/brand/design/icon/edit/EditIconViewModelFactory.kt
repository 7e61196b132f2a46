/*
 * Builds an EditIconViewModel for the dependency injection scope by looking up its three
 * repositories and passing them to the constructor in its parameter order. No scope or singleton
 * annotation is reported, so each call gives a new instance.
 */
package com.shopify.brand.design.icon.edit

import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.design.icon.icons8.IconsRepo
import com.shopify.brand.design.icon.repo.IconSearchTermRepo
import toothpick.Factory
import toothpick.Scope

class `EditIconViewModel$$Factory` : Factory<EditIconViewModel> {
    override fun createInstance(scope: Scope): EditIconViewModel {
        // Resolves dependencies from the scope it was given, without moving to a parent scope.
        val targetScope = getTargetScope(scope)
        val iconSearchTermRepo = targetScope.getInstance(IconSearchTermRepo::class.java)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        val iconsRepo = targetScope.getInstance(IconsRepo::class.java)
        return EditIconViewModel(iconSearchTermRepo, appRepo, iconsRepo)
    }

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
