/*
 * Builds ExportListActivity for a dependency scope. createInstance uses the scope that
 * getTargetScope returns unchanged, constructs the activity and fills its injected fields through
 * the member injector. Both annotation checks report false, so the factory declares no scope and
 * no singleton binding.
 */
package com.shopify.brand.assetExport.list

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `ExportListActivity$$Factory` : Factory<ExportListActivity> {
    private val memberInjector: MemberInjector<ExportListActivity> = `ExportListActivity$$MemberInjector`()

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): ExportListActivity {
        val targetScope = getTargetScope(scope)
        val exportListActivity = ExportListActivity()
        memberInjector.inject(exportListActivity, targetScope)
        return exportListActivity
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
