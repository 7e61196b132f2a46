/*
 * Hosts the retired-template picker as an intent/view-state loop. Five intent sources are merged
 * into one stream for the view model, and each view state it emits is rendered on the main thread.
 * Template clicks and "use new version" clicks first show a confirmation dialog, and only a
 * confirmed choice is pushed into the merged stream through a subject. A download-assets overlay
 * is opened and closed by view states, which also set the status bar colour and the keyboard; a
 * back press closes the overlay before leaving. All subscriptions share one CompositeDisposable,
 * which is cleared in onDestroy.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.shopify.brand.core.MviView
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.progress.IgnoreForProgressState
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.hideKeyboard
import com.shopify.brand.core.util.showKeyboard
import com.shopify.brand.select.R
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeIntent.DownloadAssetsCancelClicked
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeIntent.DownloadAssetsConfirmClicked
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeIntent.InitIntent
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.AssetDownloadError
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.AssetDownloadLoading
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.AssetDownloadSuccess
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.HideDownloadDialog
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.Navigate
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.ShowDownloadDialog
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.TemplatesError
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.TemplatesLoaded
import com.shopify.brand.select.template.pickTemplateRetiree.PickTemplateRetireeViewState.TemplatesLoading
import com.shopify.brand.select.template.pickTemplateRetiree.RetiredAssetsPromptViewState.DownloadAssetsError
import com.shopify.brand.select.template.pickTemplateRetiree.RetiredAssetsPromptViewState.DownloadAssetsLoading
import com.shopify.brand.select.template.pickTemplateRetiree.RetiredAssetsPromptViewState.DownloadAssetsSuccess
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import toothpick.Toothpick
import ui.utils.snackbar

class PickTemplateRetireeActivity: AppCompatActivity(), IgnoreForProgressState, MviView<PickTemplateRetireeIntent, PickTemplateRetireeViewState> {
    /**
     * Set by PickTemplateRetireeActivity$$MemberInjector from the Toothpick scope. It must be set
     * before a Navigate state is rendered, or the lateinit access throws.
     */
    @Inject
    lateinit var navManager : NavManager

    /**
     * Also set by the member injector; it is used whenever the download overlay opens or closes.
     */
    @Inject
    lateinit var inputMethodManager: InputMethodManager

    /**
     * Assigned in setUpViewModel; render and the intent stream both depend on it.
     */
    private lateinit var viewModel: PickTemplateRetireeViewModel
    /**
     * Resolved lazily by id, so it can only be read after setContentView has run in onCreate.
     */
    private val templateRetireeView: PickTemplateRetireeView by bindView(R.id.view_pick_template_retiree)
    private val downloadAssetsView: DownloadAssetsView by bindView(R.id.view_download_assets)

    /**
     * Holds the view-state subscription and both confirmation-dialog subscriptions.
     */
    private val disposables = CompositeDisposable()

    /**
     * Feeds dialog-confirmed intents into the merged stream; it is exposed only through hide(), so
     * the view model cannot cast it back and emit.
     */
    private val newTemplateSelectedSubject: PublishSubject<PickTemplateRetireeIntent> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the two setup calls, which read the bound views and subscribe to their
        // click streams.
        setContentView(R.layout.activity_pick_template_retiree)
        setUpViewModel()
        setUpWarningDialog()
    }

    private fun setUpViewModel() {
        // The factory below resolves the view model from this activity's scope; ViewModelProviders
        // calls it only when no instance is already stored for this activity.
        val scope = Toothpick.openScope(this)
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return scope.getInstance(modelClass)
            }
        }).get(PickTemplateRetireeViewModel::class.java)

        // Moves every state onto the main thread before render touches views, the window or the
        // keyboard.
        disposables += viewModel.viewState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render)

        // InitIntent is emitted as soon as the merged stream is subscribed, so the first intent
        // the view model sees on each onCreate is InitIntent.
        viewModel.processIntents(Observable.merge(listOf<Observable<PickTemplateRetireeIntent>>(
            initIntent(),
            templateRetireeView.intents(),
            downloadAssetsCancelClicks(),
            downloadAssetConfirmClicks(),
            newTemplateSelectedSubject.hide()
        )))
    }

    private fun initIntent(): Observable<PickTemplateRetireeIntent> {
        return Observable.just(InitIntent)
    }

    override fun intents(): Observable<PickTemplateRetireeIntent> {
        TODO("Testing out new pattern. Should not be called")
    }

    /**
     * Each state maps to exactly one UI action; for example, AssetDownloadLoading closes the
     * overlay and puts the prompt in its loading state.
     */
    override fun render(viewState: PickTemplateRetireeViewState) {
        when(viewState) {
            is TemplatesLoaded -> templateRetireeView.showLoaded(viewState.kits, viewState.retireePromptViewState)
            is TemplatesLoading -> templateRetireeView.showLoading()
            is TemplatesError -> templateRetireeView.showError()
            is ShowDownloadDialog -> showDownloadDialog()
            is HideDownloadDialog -> hideDownloadDialog()
            is AssetDownloadSuccess -> showDownloadAssetsSuccess(viewState.email)
            is AssetDownloadLoading -> showDownloadAssetsLoading()
            is AssetDownloadError -> showDownloadAssetsError()
            is Navigate -> navManager.process(viewState.navIntent)
        }
    }

    private fun showDownloadDialog() {
        // Tints the status bar to match the overlay's background while the overlay is open.
        window.statusBarColor = ContextCompat.getColor(this, R.color.download_prompt_background)
        downloadAssetsView.visibility = View.VISIBLE
        // A clickable overlay consumes touches, so taps do not reach the template list underneath.
        downloadAssetsView.isClickable = true
        inputMethodManager.showKeyboard()
    }

    private fun hideDownloadDialog() {
        // Restores the normal status bar colour; currentFocus, which may be null, is passed to
        // hide the keyboard.
        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_color)
        downloadAssetsView.visibility = View.GONE
        downloadAssetsView.isClickable = false
        inputMethodManager.hideKeyboard(currentFocus)
    }

    /**
     * These clicks do not reach the view model directly; each one waits for the user to confirm in
     * the dialog.
     */
    private fun setUpWarningDialog() {
        // show warning dialog when a template is clicked
        disposables += templateRetireeView.templateClickedIntent()
            .subscribe { showConfirmationDialog(it) }

        // show warning dialog when using the new version is clicked
        disposables += templateRetireeView.useNewVersionClickedIntent()
            .subscribe { showConfirmationDialog(it) }
    }

    /**
     * The cancel button has no listener, so it only closes the dialog and the intent is dropped.
     */
    private fun showConfirmationDialog(intent: PickTemplateRetireeIntent) = AlertDialog.Builder(this)
        .setTitle(getString(R.string.pick_template_retiree_warning_dialog_title))
        .setMessage(getString(R.string.pick_template_retiree_warning_dialog_message))
        .setNegativeButton(getString(R.string.pick_template_retiree_warning_dialog_btn_cancel), null)
        .setPositiveButton(getString(R.string.pick_template_retiree_warning_dialog_btn_confirm)) { dialog, _ ->
                dialog.dismiss()
                // This is the only path by which a confirmed template or new-version choice
                // reaches the view model.
                newTemplateSelectedSubject.onNext(intent)
        }
        .show()

    /**
     * Each cancel click becomes the single DownloadAssetsCancelClicked intent.
     */
    private fun downloadAssetsCancelClicks(): Observable<PickTemplateRetireeIntent> = downloadAssetsView.cancelClicks()
        .map { DownloadAssetsCancelClicked }

    /**
     * Carries the email from the confirm click into the intent.
     */
    private fun downloadAssetConfirmClicks(): Observable<PickTemplateRetireeIntent> = downloadAssetsView.confirmClicks()
        .map { DownloadAssetsConfirmClicked(it.email) }

    private fun showDownloadAssetsSuccess(email: String) {
        templateRetireeView.showRetiredAssetsPrompt(DownloadAssetsSuccess)
        // The snackbar message includes the email from the success state.
        templateRetireeView.snackbar(R.string.download_assets_success_with_email, email).show()
    }

    private fun showDownloadAssetsLoading() {
        // Closes the overlay as soon as the download starts, so the loading state appears on the
        // prompt instead.
        hideDownloadDialog()
        templateRetireeView.showRetiredAssetsPrompt(DownloadAssetsLoading)
    }

    private fun showDownloadAssetsError() {
        templateRetireeView.showRetiredAssetsPrompt(DownloadAssetsError)
        templateRetireeView.snackbar(R.string.download_assets_error).show()
    }

    override fun onBackPressed() {
        // While the overlay is visible, back only closes it; a second press leaves the activity.
        if (downloadAssetsView.visibility == View.VISIBLE) {
            hideDownloadDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every held subscription.
        disposables.clear()
    }
}
