/*
 * Hosts the splash screen as an MVI view. Intents from an internal init subject and from the
 * splash view go into a view model obtained from this activity's Toothpick scope, and the view
 * states it emits are rendered on the main thread. onCreate sets up the view model and its
 * subscription, and onResume then emits Init each time the screen comes back. Rendering navigates,
 * shows an error state, or opens an update or Google Play dialog, and subscriptions are kept until
 * onDestroy clears them.
 */
package com.shopify.brand.onboarding.splash

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.common.GoogleApiAvailability
import com.shopify.brand.core.MviView
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.play.REQUEST_CODE_PLAY_SERVICES
import com.shopify.brand.core.progress.IgnoreForProgressState
import com.shopify.brand.core.util.bindView
import com.shopify.brand.onboarding.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import toothpick.Toothpick

class SplashActivity : AppCompatActivity(), IgnoreForProgressState, MviView<SplashIntent, SplashViewState> {

    /**
     * Declared lateinit, so render and the update button throw if they run before this has been
     * injected.
     */
    @Inject lateinit var navManager: NavManager

    private lateinit var viewModel: SplashViewModel
    private val view: SplashView by bindView(R.id.view_splash)
    private val disposables = CompositeDisposable()
    /**
     * A PublishSubject does not replay, so an Init reaches only the subscribers attached when it
     * is emitted.
     */
    private val initSubject: PublishSubject<SplashIntent.Init> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setUpViewModel()
    }

    private fun setUpViewModel() {
        val scope = Toothpick.openScope(this)
        val factory = object : ViewModelProvider.Factory {
            // Instances come from this activity's Toothpick scope.
            override fun <VM : ViewModel?> create(modelClass: Class<VM>): VM = scope.getInstance(modelClass)
        }
        // ViewModelProviders keeps the same SplashViewModel across configuration changes, so the
        // factory is called only when no instance is stored yet.
        viewModel = ViewModelProviders.of(this, factory).get(SplashViewModel::class.java)
        disposables += viewModel.viewState()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::render)
        viewModel.processIntents(intents())
    }

    override fun onResume() {
        super.onResume()
        // This fires on every resume, not just the first, so the view model gets Init again each
        // time the user returns.
        initSubject.onNext(SplashIntent.Init)
    }

    /**
     * hide() exposes the subject only as an Observable, so the merged stream cannot be used to
     * push values into it.
     */
    override fun intents(): Observable<SplashIntent> = Observable.merge(initSubject.hide(), view.intents())

    override fun render(viewState: SplashViewState) {
        when(viewState) {
            is SplashViewState.Navigate -> navManager.process(viewState.navIntent)
            is SplashViewState.Error -> view.enableErrorState()
            is SplashViewState.ShowUpdateDialog -> showUpdateAppDialog()
            is SplashViewState.ShowGooglePlayError -> showGooglePlayError(viewState.statusCode)
        }
    }

    private fun showUpdateAppDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.splash_app_update_dialog_title))
            .setMessage(getString(R.string.splash_app_update_dialog_message))
            .setPositiveButton(getString(R.string.splash_app_update_dialog_pos_btn_message)) { _, _ ->
                navManager.process(NavIntent.NavAppListing)
            }
            .setCancelable(false)
            .show()
    }

    private fun showGooglePlayError(statusCode: Int) {
        // The cancel listener finishes the activity when the user dismisses the Play services
        // error dialog.
        val errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this@SplashActivity, statusCode, REQUEST_CODE_PLAY_SERVICES) { finish() }
        errorDialog.show()
    }

    override fun onDestroy() {
        // clear() disposes the view state subscription, so render no longer runs once the activity
        // is gone.
        disposables.clear()
        super.onDestroy()
    }
}
