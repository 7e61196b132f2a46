/*
 * Toothpick factory that builds Exporter in the nearest parent scope annotated with
 * ActivitySingleton, taking the Application and Activity bound in that scope.
 */
package com.shopify.brand.core.util

import android.app.Activity
import android.app.Application

import com.shopify.brand.core.di.ActivitySingleton

import toothpick.Factory
import toothpick.Scope

class `Exporter$$Factory` : Factory<Exporter> {
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun getTargetScope(scope: Scope): Scope? {
        return scope.getParentScope(ActivitySingleton::class.java)
    }

    override fun createInstance(scope: Scope): Exporter {
        // target scope is the one annotated by @ActivitySingleton
        val targetScope = getTargetScope(scope)

        // !! throws NullPointerException when no enclosing ActivitySingleton scope exists.
        val appContext = targetScope!!.getInstance(Application::class.java)
        val activityContext = targetScope.getInstance(Activity::class.java)

        return Exporter(appContext, activityContext)
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }
}
