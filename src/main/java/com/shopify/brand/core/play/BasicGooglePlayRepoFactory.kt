/*
 * Builds BasicGooglePlayRepo for Toothpick using the Activity bound in the scope that asks for it.
 * With no scope annotation, the instance lives in that scope, not in the root scope.
 */
package com.shopify.brand.core.play

import android.app.Activity

import toothpick.Factory
import toothpick.Scope

class `BasicGooglePlayRepo$$Factory` : Factory<BasicGooglePlayRepo> {
    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun createInstance(scope: Scope): BasicGooglePlayRepo {
        val targetScope = getTargetScope(scope)
        val param1 = targetScope.getInstance(Activity::class.java)

        return BasicGooglePlayRepo(param1)
    }
}
