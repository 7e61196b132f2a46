/*
 * Builds BasicIconSearchTermRepo for Toothpick from the Resources found in the requesting scope,
 * and reports no scope or singleton annotation.
 */
package com.shopify.brand.design.icon.repo

import android.content.res.Resources
import toothpick.Factory
import toothpick.Scope

// Toothpick resolves factories by the "$$Factory" class name suffix.
class `BasicIconSearchTermRepo$$Factory` : Factory<BasicIconSearchTermRepo> {

    override fun createInstance(scope: Scope): BasicIconSearchTermRepo {
        val resources: Resources = getTargetScope(scope).getInstance(Resources::class.java)
        return BasicIconSearchTermRepo(resources)
    }

    /**
     * Resources is looked up in the caller's own scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false
}
