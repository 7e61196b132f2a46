@file:JvmName("ToothPickFoundationsKt")

package com.shopify.brand.core.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import toothpick.Scope
import toothpick.Toothpick

@PublishedApi
internal inline fun <reified T : ViewModel> buildToothpickViewModelFactory(
    scope: Scope,
    noinline initBlock: (T) -> Unit
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        // The ViewModel class must be resolvable in the scope. ViewModelProviders calls create
        // only when no model is stored yet, so initBlock here runs once per new model.
        val modelInstance = scope.getInstance(modelClass)
        // initBlock only runs when the requested class is T.
        if (modelInstance is T) {
            initBlock(modelInstance)
        }
        return modelInstance
    }
}

/**
 * Uses Toothpick library to obtain a view model instance.
 *
 * @param initBlock a set-up function for a new view model instance. Will be triggered before the model is used.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : ViewModel> AppCompatActivity.provideViewModel(noinline initBlock: (T) -> Unit = {}): T =
    run {
        // Uses the scope opened for this activity, such as the one from buildActivityScope, so
        // activity bindings are available.
        val scope = Toothpick.openScope(this)
        ViewModelProviders.of(this, buildToothpickViewModelFactory(scope, initBlock)).get(T::class.java)
    }

/**
 * Uses Toothpick library to obtain a view model instance.
 *
 * @param initBlock a set-up function for a new view model instance. Will be triggered before the model is used.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : ViewModel> Fragment.provideViewModel(noinline initBlock: (T) -> Unit = {}): T =
    run {
        // This scope is keyed by the fragment instance itself.
        val scope = Toothpick.openScope(this)
        ViewModelProviders.of(this, buildToothpickViewModelFactory(scope, initBlock)).get(T::class.java)
    }
