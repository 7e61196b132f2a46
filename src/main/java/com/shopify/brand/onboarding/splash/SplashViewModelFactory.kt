/*
 * A Toothpick factory that builds SplashViewModel by resolving each of its six constructor
 * dependencies from the scope it is given.
 */
package com.shopify.brand.onboarding.splash

import com.shopify.brand.core.firebase.AppUpdateRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.migrator.KitMigrationManager
import com.shopify.brand.core.migrator.TemplateUpdateManager
import com.shopify.brand.core.play.GooglePlayRepo
import com.shopify.brand.core.repo.AppRepo
import toothpick.Factory
import toothpick.Scope

class `SplashViewModel$$Factory` : Factory<SplashViewModel> {
    override fun createInstance(scope: Scope): SplashViewModel {
        // getTargetScope returns the given scope unchanged, so all lookups use the caller's scope.
        val targetScope = getTargetScope(scope)
        val appUpdateRepo = targetScope.getInstance(AppUpdateRepo::class.java)
        val userDbRepo = targetScope.getInstance(UserDbRepo::class.java)
        val kitMigrationManager = targetScope.getInstance(KitMigrationManager::class.java)
        val appRepo = targetScope.getInstance(AppRepo::class.java)
        val googlePlayRepo = targetScope.getInstance(GooglePlayRepo::class.java)
        val templateUpdateManager = targetScope.getInstance(TemplateUpdateManager::class.java)
        // Each call constructs a new SplashViewModel; nothing here caches it.
        return SplashViewModel(appUpdateRepo, userDbRepo, kitMigrationManager, appRepo,googlePlayRepo, templateUpdateManager)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Returning false here and in hasScopeAnnotation tells Toothpick the instance is not bound to
     * a scope or kept as a singleton.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
