/*
 * Serves as the entry screen. It first checks Google Play Services and then restores the user's
 * saved progress through the navigation manager. At the same time it starts a Branch session from
 * the launch intent's data. Both subscriptions live in one CompositeDisposable, which is cleared
 * in onDestroy.
 */
package com.shopify.brand.onboarding

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.shopify.brand.core.model.progress.AppProgressRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import io.branch.referral.Branch
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

/**
 * Tags the Play Services error dialog's result so that onActivityResult can tell it apart from
 * other results.
 */
private const val REQUEST_CODE_PLAY_SERVICES = 2345

class SplashActivity : AppCompatActivity() {
    @Inject
    lateinit var navManager: NavManager
    @Inject
    lateinit var appProgressRepo: AppProgressRepo
    @Inject
    lateinit var appRepo: AppRepo
    @Inject
    lateinit var branch: Branch
    /**
     * Holds the navigation and Branch subscriptions so they can be disposed together.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAndHandlePlayServices()
        // The Branch session starts right after the Play Services check, and navigation does not
        // wait for it to complete.
        disposables += startBranchSession().subscribe()
    }

    private fun checkAndHandlePlayServices() {
        // Returns SUCCESS or an error code; only the cases listed below get any handling.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        when (code) {
            // Navigation only starts once Play Services reports that it is available.
            ConnectionResult.SUCCESS -> navigateToNext()
            // Errors the user can resolve through the Play Services dialog
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED,
            ConnectionResult.SERVICE_INVALID ->
                GoogleApiAvailability.getInstance()
                        .getErrorDialog(this, code, REQUEST_CODE_PLAY_SERVICES) { finish() }
                        .show()
        }
    }

    private fun navigateToNext() {
        // Passes each progress state that currentState emits to the navigation manager as a
        // Restore intent, which reopens the screen that state points to.
        disposables += appProgressRepo.currentState().subscribe { navManager.process(NavIntent.Restore(it)) }
    }

    /**
     * Completable.create delays the call to initSession until subscription, and BranchInitListener
     * completes the Completable when Branch reports back.
     */
    private fun startBranchSession() = Completable.create { emitter ->
        branch.initSession(BranchInitListener(emitter), intent.data, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Runs the check again after the user comes back from the Play Services dialog's
            // resolution, so it either navigates or shows the dialog again.
            REQUEST_CODE_PLAY_SERVICES -> checkAndHandlePlayServices()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so later reads of intent.data see the newest launch data
        // instead of the original.
        this.intent = intent
    }

    override fun onDestroy() {
        // clear() disposes the pending subscriptions, so the navigation and Branch callbacks do
        // not run against a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
