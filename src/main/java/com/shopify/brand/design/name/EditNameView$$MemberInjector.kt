package com.shopify.brand.design.name

import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.repo.AppRepo
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by its name
class `EditNameView$$MemberInjector` : MemberInjector<EditNameView> {

    /**
     * Fills both lateinit fields from the given scope; bind() reads appRepo.
     */
    override fun inject(target: EditNameView, scope: Scope) {
        target.appRepo = scope.getInstance(AppRepo::class.java)
        target.analytics = scope.getInstance(Analytics::class.java)
    }
}
