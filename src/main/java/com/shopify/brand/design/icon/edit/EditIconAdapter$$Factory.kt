/*
 * Creates an EditIconAdapter for Toothpick, taking its LayoutInflater and Picasso arguments from
 * the target scope, which is the given scope itself; it reports no scope or singleton annotation.
 */
package com.shopify.brand.design.icon.edit

import android.view.LayoutInflater
import com.squareup.picasso.Picasso
import toothpick.Factory
import toothpick.Scope

class `EditIconAdapter$$Factory` : Factory<EditIconAdapter> {
    override fun createInstance(scope: Scope): EditIconAdapter {
        val targetScope = getTargetScope(scope)
        return EditIconAdapter(targetScope.getInstance(LayoutInflater::class.java), targetScope.getInstance(Picasso::class.java))
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    override fun hasScopeAnnotation(): Boolean = false

    override fun getTargetScope(scope: Scope): Scope = scope
}
