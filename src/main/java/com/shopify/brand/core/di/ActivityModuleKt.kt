/*
 * Opens the activity scope as a child of the application scope and ties ActivitySingleton to it.
 * It then installs the Smoothie and ActivityModule bindings.
 */
@file:JvmName("ActivityModuleKt")

package com.shopify.brand.core.di

import android.app.Activity
import toothpick.Scope
import toothpick.Toothpick
import toothpick.smoothie.module.SmoothieActivityModule

fun buildActivityScope(activity: Activity): Scope {
    val scope = Toothpick.openScopes(activity.application, activity)
    scope.bindScopeAnnotation(ActivitySingleton::class.java)
    scope.installModules(SmoothieActivityModule(activity), ActivityModule(activity))
    return scope
}
