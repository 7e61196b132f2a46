/*
 * Builds a StepperAdapter for Toothpick using a Context taken from the given scope. With no scope
 * annotation, the target scope is the scope passed in, and no singleton is kept.
 */
package com.shopify.brand.onboarding

import android.content.Context
import toothpick.Factory
import toothpick.Scope

class `StepperAdapter$$Factory` : Factory<StepperAdapter> {

    override fun createInstance(scope: Scope): StepperAdapter {
        val contextInstance = getTargetScope(scope).getInstance(Context::class.java)
        return StepperAdapter(contextInstance)
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

}
