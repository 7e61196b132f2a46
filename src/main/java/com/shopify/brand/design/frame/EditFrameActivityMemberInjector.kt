/*
 * Sets EditFrameActivity's three injected fields from a Toothpick scope. A null target or scope
 * fails its !! with a NullPointerException before any field is set.
 */
package com.shopify.brand.design.frame

import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo

import toothpick.MemberInjector
import toothpick.Scope

class `EditFrameActivity$$MemberInjector` : MemberInjector<EditFrameActivity> {
    override fun inject(target: EditFrameActivity?, scope: Scope?) {
        target!!.appRepo = scope!!.getInstance(AppRepo::class.java)
        target.navManager = scope.getInstance(NavManager::class.java)
        target.adapter = scope.getInstance(FrameAdapter::class.java)
    }
}
