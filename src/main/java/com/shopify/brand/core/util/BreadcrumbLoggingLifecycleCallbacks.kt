/*
 * Logs a breadcrumb when each activity starts and stops, tagged with the activity's simple class
 * name. The other five lifecycle callbacks do nothing.
 */
package com.shopify.brand.core.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.shopify.brand.core.logging.logBreadcrumb

class BreadcrumbLoggingLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity?) {
        // A null activity makes the safe calls produce null, so the template writes "null:
        // STARTED" instead of throwing.
        logBreadcrumb("${activity?.javaClass?.simpleName}: STARTED")
    }

    override fun onActivityResumed(activity: Activity?) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity?) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity?) {
        logBreadcrumb("${activity?.javaClass?.simpleName}: STOPPED")
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity?) {
        // no-op
    }
}
