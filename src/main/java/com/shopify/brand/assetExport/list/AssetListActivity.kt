/*
 * Drives an asset-list screen in an intent-in, state-out loop: intents from the view and from the
 * activity itself are merged into one stream for the view model, and every state it emits is
 * rendered on the main thread. Intents from the activity come from onResume, the discard dialog
 * and the overflow menu. An ExportStarted state is handled here rather than in the view model: it
 * runs a zip export, sends progress to the loader, and turns the result into a navigation intent.
 * Export subscriptions are cleared on pause, while view-model and nav-result subscriptions last
 * until destroy.
 */
package com.shopify.brand.assetExport.list

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.shopify.brand.assetExport.LoaderView
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.logo.export.Exporter
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.nav.NavManagerResult
import com.shopify.brand.core.nav.NavResult
import com.shopify.brand.core.util.bindView

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import toothpick.Toothpick

import ui.utils.errorSnackbar
import ui.utils.snackbar

class AssetListActivity : AppCompatActivity(), NavManagerResult {
    /**
     * Set by AssetListActivity$$MemberInjector from the scope, and used when Navigate and
     * ExportStarted states are rendered.
     */
    @Inject
    lateinit var navManager: NavManager
    @Inject
    lateinit var exporter: Exporter

    private lateinit var viewModel: AssetListViewModel

    private val view: AssetListView by bindView(R.id.view_asset_list)
    private val exportLoader: LoaderView by bindView(R.id.loader_export)

    /**
     * A PublishSubject does not replay, so an intent pushed before the view model subscribes is
     * lost; processIntents is called in onCreate, before onResume emits.
     */
    private val activityIntents = PublishSubject.create<AssetListIntent>()
    /**
     * Holds the view-state and nav-result subscriptions, which are cleared only in onDestroy.
     */
    private val viewModelDisposable = CompositeDisposable()
    /**
     * Kept apart so onPause can cancel a running export without stopping state rendering.
     */
    private val exportDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_list)
        setUpViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not just the first, so the list is requested again whenever the
        // screen returns.
        activityIntents.onNext(AssetListIntent.InitIntent)
    }

    private fun setUpViewModel() {
        // The scope is keyed by this activity instance.
        val scope = Toothpick.openScope(this)
        // View models are created from the activity's Toothpick scope
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return scope.getInstance(modelClass)
            }
        }).get(AssetListViewModel::class.java)
        // States are moved to the main thread before render touches views.
        viewModelDisposable += viewModel.viewState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
        // hide() gives the view model a plain Observable, so it cannot push intents into the
        // activity's subject.
        viewModel.processIntents(Observable.merge(view.intents(), activityIntents.hide()))
    }

    private fun render(viewState: AssetListViewState) {
        when (viewState) {
            is AssetListViewState.ListLoaded -> view.showListLoaded(viewState)
            is AssetListViewState.PromptLoaded -> view.showPromptLoaded(viewState)
            is AssetListViewState.ExportStarted -> showExportStarted(viewState)
            // These are objects, so they are matched by equality, not with is.
            AssetListViewState.ShowDiscardDialog -> showDiscardDialog()
            AssetListViewState.Loading -> view.showListLoading()
            is AssetListViewState.Error -> showError()
            is AssetListViewState.Navigate -> navManager.process(viewState.navIntent)
            is AssetListViewState.ExportError -> showExportError()
            AssetListViewState.ShowExportLoading -> showExportLoading()
            AssetListViewState.HideExportLoading -> hideExportLoading()
        }
    }

    private fun showExportStarted(viewState: AssetListViewState.ExportStarted) {
        // Export progress goes straight to the loader, bypassing the view model.
        // Deferred so that an IOException from preparing the export folder reaches doOnError.
        exportDisposable += Single.defer {
            // The last argument is a progress callback that drives the loader directly.
            exporter.exportZip(
                viewState.fileName,
                viewState.templates,
                viewState.kit,
                exportLoader::updateProgress
            )
        }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { render(AssetListViewState.ExportError) }
            .doOnDispose { render(AssetListViewState.ExportError) }
            .subscribe({
                // The loader is hidden first, then the export result and asset type become an
                // email-download navigation.
                render(AssetListViewState.HideExportLoading)
                val intent = NavIntent.NavDownloadViaEmail(
                    it,
                    viewState.assetType
                )
                render(AssetListViewState.Navigate(navIntent = intent))
            }, ::logException)
    }

    private fun showExportError() {
        // Hides the loader here because both the failure path and the cancel path end in this
        // method.
        exportLoader.visibility = View.GONE
        view.errorSnackbar(R.string.asset_download_error_message).show()
    }

    private fun showError() {
        view.errorSnackbar(R.string.asset_list_loading_error_message).show()
    }

    private fun showExportLoading() {
        // Resets progress so the loader does not briefly show the value from an earlier export.
        exportLoader.updateProgress(0f)
        exportLoader.visibility = View.VISIBLE
    }

    private fun hideExportLoading() {
        exportLoader.visibility = View.GONE
    }

    private fun showDiscardDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.asset_list_dialog_title_discard)
            .setMessage(R.string.asset_list_dialog_message_discard)
            .setPositiveButton(R.string.asset_list_dialog_button_discard) { _, _ ->
                activityIntents.onNext(AssetListIntent.DiscardLogoClicked)
            }
            .setNegativeButton(R.string.asset_list_dialog_button_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    override fun navResults(navResultStream: Observable<NavResult>) {
        // Tied to viewModelDisposable, so results keep being handled until onDestroy.
        viewModelDisposable += navResultStream
            .filter { it is NavResult.NavDownloadEmail }
            .cast(NavResult.NavDownloadEmail::class.java)
            .subscribe({
                // A blank address falls back to the generic message; otherwise the address is put
                // into the message.
                if (it.email.isNotBlank()) {
                    view.snackbar(R.string.asset_list_email_assets_success_message, it.email).show()
                } else {
                    view.snackbar(R.string.asset_list_email_assets_success_message_generic).show()
                }
            }, ::logException)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_asset_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // An unrecognised id, or a null item, returns false without emitting anything; for example
        // contact_us emits CONTACT_US and then defers to super.
        val overflowOption = when (item?.itemId) {
            R.id.create_new -> AssetListOverflowOption.CREATE_NEW_LOGO
            R.id.privacy_policy -> AssetListOverflowOption.PRIVACY_POLICY
            R.id.terms_of_service -> AssetListOverflowOption.TERMS_OF_SERVICE
            R.id.contact_us -> AssetListOverflowOption.CONTACT_US
            else -> return false
        }
        activityIntents.onNext(AssetListIntent.OverflowItemClicked(overflowOption))
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose() leaves the container usable, so an export can be added
        // again after resume.
        exportDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelDisposable.clear()
    }
}
