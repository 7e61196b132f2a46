/*
 * Injects this object from the app scope once, when it is built. On each activity's creation, it
 * injects that activity into a scope built by the supplied function. It closes the activity's
 * scope when the activity is destroyed. Pauses of the app's own activities, except those marked
 * IgnoreForProgressState, are passed to the injected progress repository.
 */
package com.shopify.brand.core.di

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.progress.AppProgressRepo
import com.shopify.brand.core.progress.IgnoreForProgressState
import javax.inject.Inject
import toothpick.Scope
import toothpick.Toothpick

class ToothpickActivityLifecycleCallbacks(
    private val activityScopeBuilder: (Activity) -> Scope,
    appScope: Scope
) : Application.ActivityLifecycleCallbacks {

    @Inject
    lateinit var appProgressRepo: AppProgressRepo

    init {
        // This must run before any pause callback, because appProgressRepo is lateinit and reading
        // it before injection throws.
        Toothpick.inject(this, appScope)
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let { Toothpick.inject(it, activityScopeBuilder(it)) }
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityPaused(activity: Activity?) {
        // Only the app's own activities count towards the progress state
        if (activity != null && activity.javaClass.name.startsWith("com.shopify.brand")
            && activity !is IgnoreForProgressState
        ) {
            logDebug("ToothpickLifecycle", activity.javaClass.name)
            appProgressRepo.activityOnPause(activity)
        }
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // Closes the scope whose name is the activity instance, so the activity's injected objects
        // are released with it.
        activity?.let { Toothpick.closeScope(it) }
    }
}
