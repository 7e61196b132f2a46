/*
 * Builds BasicAppUpdateRepo with the package info, resources and remote config resolved from the
 * nearest enclosing scope annotated ActivitySingleton, not from the requesting scope. It also
 * reports the class as scoped.
 */
package com.shopify.brand.core.firebase

import android.content.pm.PackageInfo
import android.content.res.Resources
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.shopify.brand.core.di.ActivitySingleton
import toothpick.Factory
import toothpick.Scope

class `BasicAppUpdateRepo$$Factory` : Factory<BasicAppUpdateRepo> {
    override fun createInstance(scope: Scope?): BasicAppUpdateRepo {
        val activityScope = getTargetScope(scope)
        return BasicAppUpdateRepo(
            activityScope.getInstance(PackageInfo::class.java),
            activityScope.getInstance(Resources::class.java),
            activityScope.getInstance(FirebaseRemoteConfig::class.java)
        )
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun getTargetScope(currentScope: Scope?): Scope {
        // Throws if no scope is passed, because the non-null assertion runs before the parent
        // lookup.
        return currentScope!!.getParentScope(ActivitySingleton::class.java)
    }
}
