/*
 * Toothpick factory that builds the stack manager by resolving SharedPreferences from the root
 * scope. Because the target is the root scope and a scope annotation is reported, one instance is
 * shared across the whole app.
 */
package com.shopify.brand.core.nav

import android.content.SharedPreferences
import toothpick.Factory
import toothpick.Scope

class `ActivityStackManager$$Factory` : Factory<ActivityStackManager> {
    override fun createInstance(scope: Scope): ActivityStackManager {
        val targetScope = getTargetScope(scope)
        return ActivityStackManager(targetScope.getInstance(SharedPreferences::class.java))
    }

    override fun getTargetScope(scope: Scope): Scope = scope.rootScope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

}
