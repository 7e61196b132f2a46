/*
 * Extensions that inject a View, ViewHolder or Fragment from the Toothpick scope whose name is the
 * given or owning context object.
 */
@file:JvmName("InjectionExtensionsKt")

package com.shopify.brand.core.di

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import toothpick.Toothpick

fun View.inject() = Toothpick.inject(this, Toothpick.openScope(context))

fun RecyclerView.ViewHolder.inject() = Toothpick.inject(this, Toothpick.openScope(itemView.context))

fun Fragment.inject(context: Context) = Toothpick.inject(this, Toothpick.openScope(context))
