/*
 * Toothpick factory that builds BasicNavManager from the nearest parent scope annotated
 * ActivitySingleton. Both the Activity and the progress repo are resolved there, so each activity
 * scope gets its own navigator bound to that activity. Reporting a scope annotation keeps one
 * instance per such scope rather than a new one per injection.
 */
package com.shopify.brand.core.nav

import android.app.Activity
import com.shopify.brand.core.di.ActivitySingleton
import com.shopify.brand.core.nav.progress.BasicAppProgressRepo
import toothpick.Factory
import toothpick.Scope

class `BasicNavManager$$Factory` : Factory<BasicNavManager> {
    override fun createInstance(scope: Scope): BasicNavManager {
        val targetScope = getTargetScope(scope)
        return BasicNavManager(targetScope.getInstance(Activity::class.java), targetScope.getInstance(BasicAppProgressRepo::class.java))
    }

    override fun getTargetScope(scope: Scope): Scope = scope.getParentScope(ActivitySingleton::class.java)

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean {
        return true
    }

}
