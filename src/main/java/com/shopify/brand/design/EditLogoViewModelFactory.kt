/*
 * Toothpick factory that builds EditLogoViewModel by looking up its three repositories and
 * analytics in the scope it is given, with no scope binding or singleton caching.
 */
package com.shopify.brand.design

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

/**
 * Constructs EditLogoViewModel with its @Inject annotated constructor in the given scope.
 *
 * @see Factory
 */
class `EditLogoViewModel$$Factory` : Factory<EditLogoViewModel> {
    /**
     * Resolves dependencies in the caller's scope unchanged.
     */
    override fun getTargetScope(targetScope: Scope) = targetScope
    override fun hasScopeAnnotation() = false
    override fun hasProvidesSingletonInScopeAnnotation() = false
    /**
     * Each call returns a new view model.
     */
    override fun createInstance(scope: Scope): EditLogoViewModel {
        val targetScope = getTargetScope(scope)

        val appRepo = targetScope.getInstance(AppRepo::class.java)
        val userDbRepo = targetScope.getInstance(UserDbRepo::class.java)
        val analytics = targetScope.getInstance(Analytics::class.java)

        return EditLogoViewModel(appRepo, userDbRepo, analytics)
    }
}
