/*
 * Application entry point that sets up process-wide services on each process start: crash
 * reporting and logging, Firebase offline persistence, Facebook SDK data limits, the Once library,
 * WebView drawing and dependency injection. onCreate runs these steps in a fixed order. Toothpick
 * injection comes last, so the four injected repositories stay unset until the end of onCreate.
 * Activities then get child scopes built from the application scope.
 */
package com.shopify.brand.core

import android.app.Application
import android.webkit.WebView

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.FacebookSdk
import com.google.firebase.database.FirebaseDatabase
import com.shopify.brand.core.di.AppModule
import com.shopify.brand.core.di.ToothpickActivityLifecycleCallbacks
import com.shopify.brand.core.di.buildActivityScope
import com.shopify.brand.core.firebase.FirebaseAuthRepo
import com.shopify.brand.core.firebase.UserDbRepo
import com.shopify.brand.core.logging.CrashlyticsTree
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.progress.AppProgressRepo
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.BreadcrumbLoggingLifecycleCallbacks
import com.squareup.leakcanary.LeakCanary

import io.fabric.sdk.android.Fabric

import javax.inject.Inject

import jonathanfinerty.once.Once

import timber.log.Timber

import toothpick.Toothpick
import toothpick.smoothie.module.SmoothieApplicationModule

class BrandApp : Application() {
    /**
     * Filled by Toothpick.inject in initToothpick; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var appProgressRepo: AppProgressRepo
    @Inject lateinit var firebaseAuthRepo: FirebaseAuthRepo
    @Inject lateinit var userDbRepo: UserDbRepo

    private val TAG = BrandApp::class.java.simpleName

    override fun onCreate() {
        super.onCreate()
        // The LeakCanary heap-analysis process also creates this Application; returning early
        // stops that process from starting the SDKs and injection.
        if (LeakCanary.isInAnalyzerProcess(this)) return
        enableDebugLogging()
        enableLeakyCanary()
        enableCrashlyticsLogging()
        logDebug(TAG, "2.2.2 4620003")
        initFirebase()
        initFacebookSdk()
        initOnce()
        initWebViewConfig()
        initToothpick()
    }

    private fun enableDebugLogging() {}

    private fun enableLeakyCanary() {}

    private fun enableCrashlyticsLogging() {
        // Fabric is started before CrashlyticsTree is planted and the breadcrumb callbacks are
        // registered, which run on later log calls and activity events.
        Fabric.with(this, Crashlytics(), Answers())
        Timber.plant(CrashlyticsTree())
        registerActivityLifecycleCallbacks(BreadcrumbLoggingLifecycleCallbacks())
    }

    private fun initToothpick() {
        // The root scope is keyed by the Application; modules are installed before inject so their
        // bindings exist when the fields are filled.
        val scope = Toothpick.openScope(this)
        scope.installModules(
                SmoothieApplicationModule(this),
                AppModule(this)
        )
        Toothpick.inject(this, scope)

        // Activities will have its own Toothpick activity scope.
        // Automatically build down-the-tree scopes for each activity.
        registerActivityLifecycleCallbacks(ToothpickActivityLifecycleCallbacks(::buildActivityScope, scope))
    }

    private fun initFirebase() {
        // Persistence has to be enabled before any other use of the FirebaseDatabase instance,
        // which is why this runs early in onCreate.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)
    }

    private fun initFacebookSdk() {
        // Limit Facebook SDK events and data usage
        FacebookSdk.setLimitEventAndDataUsage(this, true)
    }

    private fun initOnce() {
        Once.initialise(this)
    }

    private fun initWebViewConfig() {
        // Makes WebViews draw the whole document instead of only the visible part; it has to be
        // called before any WebView is created.
        WebView.enableSlowWholeDocumentDraw()
    }
}
