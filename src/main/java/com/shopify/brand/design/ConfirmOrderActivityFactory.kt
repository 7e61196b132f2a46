/*
 * Toothpick factory that builds ConfirmOrderActivity with its no-argument constructor and then
 * fills its @Inject fields through the paired member injector, using the scope it is given
 * unchanged. Both annotation checks return false, so the factory reports neither a scope
 * annotation nor a scoped-singleton annotation.
 */
package com.shopify.brand.design

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `ConfirmOrderActivity$$Factory` : Factory<ConfirmOrderActivity> {
    private val memberInjector: MemberInjector<ConfirmOrderActivity>
    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun createInstance(scope: Scope): ConfirmOrderActivity {
        val targetScope = getTargetScope(scope)
        val confirmOrderActivity = ConfirmOrderActivity()
        memberInjector.inject(confirmOrderActivity, targetScope)
        return confirmOrderActivity
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    init {
        memberInjector = `ConfirmOrderActivity$$MemberInjector`()
    }
}
