/*
 * Toothpick factory: createInstance ignores the scope and calls the no-argument constructor,
 * giving a new BasicTemplateUpdateManager on each call; no scope annotations are reported.
 */
package com.shopify.brand.core.migrator

import toothpick.Factory
import toothpick.Scope

class `BasicTemplateUpdateManager$$Factory` : Factory<BasicTemplateUpdateManager> {

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun createInstance(scope: Scope): BasicTemplateUpdateManager = BasicTemplateUpdateManager()

}
