/*
 * Injects views, view holders and fragments from the Toothpick scope opened for a context.
 * Toothpick creates that scope when none exists yet.
 */
package com.shopify.brand.core.util

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import toothpick.Toothpick

fun View.inject() {
    Toothpick.inject(this, Toothpick.openScope(this.context))
}

fun RecyclerView.ViewHolder.inject() {
    // A view holder has no context of its own, so its item view's context names the scope.
    Toothpick.inject(this, Toothpick.openScope(this.itemView.context))
}

fun Fragment.inject(context: Context) {
    Toothpick.inject(this, Toothpick.openScope(context))
}
