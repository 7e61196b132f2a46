/*
 * Toothpick factory: createInstance builds a new BasicKitMigrationManager, taking its
 * MigrationResourceProvider from the scope passed in. getTargetScope returns that scope unchanged,
 * and no scope annotations are reported.
 */
package com.shopify.brand.core.migrator

import toothpick.Factory
import toothpick.Scope

class `BasicKitMigrationManager$$Factory` : Factory<BasicKitMigrationManager> {

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope

    override fun createInstance(scope: Scope): BasicKitMigrationManager =
        BasicKitMigrationManager(getTargetScope(scope).getInstance(MigrationResourceProvider::class.java))

}
