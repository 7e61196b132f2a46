/*
 * Toothpick factory that builds BranchEvents, resolving its Branch dependency from the root of
 * whichever scope asks and reporting that the class carries a scope annotation.
 */
package com.shopify.brand.core.analytics

import io.branch.referral.Branch
import toothpick.Factory
import toothpick.Scope

class `BranchEvents$$Factory` : Factory<BranchEvents> {
    override fun hasProvidesSingletonInScopeAnnotation() = false
    override fun hasScopeAnnotation() = true


    override fun getTargetScope(scope: Scope): Scope {
        return scope.rootScope
    }


    override fun createInstance(scope: Scope): BranchEvents {
        // The Branch instance is looked up through getTargetScope, so it must be resolvable from
        // the root scope.
        val branchProdKit = getTargetScope(
            scope).getInstance(Branch::class.java)
        return BranchEvents(branchProdKit)
    }
}
