/*
 * Builds an Exporter for the dependency-injection framework by resolving the Application and
 * Activity from the nearest parent scope annotated with ActivitySingleton. It reports a scope
 * annotation but no provides-singleton annotation, so the instance belongs to that activity scope.
 */
package com.shopify.brand.core.logo.export

import android.app.Activity
import android.app.Application
import com.shopify.brand.core.di.ActivitySingleton
import toothpick.Factory
import toothpick.Scope

class `Exporter$$Factory` : Factory<Exporter> {

    override fun createInstance(scope: Scope): Exporter {
        val targetScope = getTargetScope(scope)
        val application = targetScope.getInstance(Application::class.java)
        val activity = targetScope.getInstance(Activity::class.java)
        return Exporter(application, activity)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope.getParentScope(ActivitySingleton::class.java)
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

}
