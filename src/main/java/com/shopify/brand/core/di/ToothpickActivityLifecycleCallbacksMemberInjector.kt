/*
 * Sets the callbacks' appProgressRepo field to the AppProgressRepo instance looked up in the given
 * scope.
 */
package com.shopify.brand.core.di

import com.shopify.brand.core.progress.AppProgressRepo
import toothpick.MemberInjector
import toothpick.Scope

class `ToothpickActivityLifecycleCallbacks$$MemberInjector` :
    MemberInjector<ToothpickActivityLifecycleCallbacks> {
    override fun inject(callbacks: ToothpickActivityLifecycleCallbacks, scope: Scope) {
        callbacks.appProgressRepo = scope.getInstance(AppProgressRepo::class.java)
    }
}
