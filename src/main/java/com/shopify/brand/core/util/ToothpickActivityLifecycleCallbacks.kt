/*
 * Ties an activity's injection scope to its lifecycle. On creation the activity is injected from
 * the scope the builder returns. On destruction the scope named by the activity is closed. The
 * other callbacks do nothing.
 */
package com.shopify.brand.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import toothpick.Scope
import toothpick.Toothpick

class ToothpickActivityLifecycleCallbacks(private val activityScopeBuilder: (Activity) -> Scope) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            Toothpick.inject(activity, activityScopeBuilder(activity))
        }
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity?.let {
            // Only a scope named by this activity instance gets closed here, so a builder scope
            // under any other name stays open.
            Toothpick.closeScope(activity)
        }
    }
}
