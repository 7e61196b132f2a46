/*
 * Shows asset previews and runs a zip export through a view model in an intent-in, view-state-out
 * loop. Intents from the preview view and from the activity itself are merged and passed to the
 * view model. The view model's states are rendered on the main thread. An ExportStarted state
 * starts the export and drives the loader's progress; on success, a download-via-email nav intent
 * goes to navManager, and its results come back through navResults. The export subscription is
 * cleared on pause, while view-model and nav-result subscriptions are cleared on destroy.
 */
package com.shopify.brand.assetExport.preview

import android.os.Bundle
import android.view.View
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

class AssetPreviewActivity : AppCompatActivity(), NavManagerResult {

    @Inject lateinit var navManager: NavManager
    @Inject lateinit var exporter: Exporter
    /**
     * Obtained through ViewModelProviders, so the same instance outlives configuration changes and
     * keeps serving its view-state stream.
     */
    private lateinit var viewModel: AssetPreviewViewModel

    private val view: AssetPreviewView by bindView(R.id.view_asset_preview)
    private val exportLoader: LoaderView by bindView(R.id.loader_export)

    /**
     * Intents the activity raises itself, such as the initial load; a PublishSubject delivers each
     * item only to observers subscribed at that moment.
     */
    private val activityIntents = PublishSubject.create<AssetPreviewIntent>()
    private val viewModelDisposable = CompositeDisposable()
    /**
     * Kept apart from viewModelDisposable so that pausing cancels only a running export, while
     * view-state and nav-result subscriptions last until onDestroy.
     */
    private val exportDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_asset_preview)
        setUpViewModel()
        val exportSetType = intent.getStringExtra(EXPORT_SET_TYPE)
        // Emitted only after setUpViewModel has handed the merged stream to the view model,
        // because a PublishSubject does not replay to later subscribers; the extra is null if the
        // launching intent lacks it.
        activityIntents.onNext(AssetPreviewIntent.InitIntent(exportSetType))
    }

    private fun setUpViewModel() {
        // The factory below asks this activity-keyed scope for the view model, so the view model's
        // dependencies come from it.
        val scope = Toothpick.openScope(this)
        val factory = object : ViewModelProvider.Factory {
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
                scope.getInstance(modelClass)
        }
        viewModel = ViewModelProviders.of(this, factory).get(AssetPreviewViewModel::class.java)
        // Observing on the main thread lets render touch views directly.
        viewModel.viewState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::render)
                .also { viewModelDisposable += it }

        // hide() exposes the subject only as an Observable, so the receiver cannot push items into
        // it.
        val viewIntents = Observable.merge(view.intents(), activityIntents.hide())
        viewModel.processIntents(viewIntents)
    }

    private fun render(viewState: AssetPreviewViewState) {
        when (viewState) {
            is AssetPreviewViewState.PreviewsLoaded -> view.showPreviewsLoaded(viewState)
            is AssetPreviewViewState.ExportStarted -> showExportStarted(viewState)
            is AssetPreviewViewState.Error -> showError()
            is AssetPreviewViewState.ExportError -> showExportError()
            AssetPreviewViewState.Loading -> view.showLoading()
            AssetPreviewViewState.ShowExportLoading -> showExportLoading()
            AssetPreviewViewState.HideExportLoading -> hideExportLoading()
            is AssetPreviewViewState.Navigate -> navManager.process(viewState.navIntent)
        }
    }

    private fun showExportLoading() {
        // Resetting to zero stops a new export from briefly showing the previous export's
        // progress.
        exportLoader.updateProgress(0f)
        exportLoader.visibility = View.VISIBLE
    }

    private fun hideExportLoading() {
        exportLoader.visibility = View.GONE
    }

    /**
     * Progress callbacks from the export go straight to the loader. Any failure, or disposal when
     * onPause clears exportDisposable, renders ExportError, which hides the loader and shows an
     * error snackbar; errors still reach logException afterwards.
     */
    private fun showExportStarted(viewState: AssetPreviewViewState.ExportStarted) {
        // Deferred so that an IOException from preparing the export folder reaches doOnError.
        Single.defer { exporter.exportZip(viewState.fileName, viewState.templates, viewState.kit, exportLoader::updateProgress) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { render(AssetPreviewViewState.ExportError) }
            .doOnDispose { render(AssetPreviewViewState.ExportError) }
            .subscribe({ typedStream ->
                render(AssetPreviewViewState.HideExportLoading)
                // On success the loader is hidden first, then the exported stream and asset type
                // go to navManager as an email download.
                val navIntent = NavIntent.NavDownloadViaEmail(typedStream, viewState.assetType)
                render(AssetPreviewViewState.Navigate(navIntent))
            }, ::logException)
            .also { exportDisposable += it }
    }

    private fun showExportError() {
        exportLoader.visibility = View.GONE
        view.errorSnackbar(R.string.asset_download_error_message).show()
    }

    private fun showError() {
        view.errorSnackbar(R.string.asset_list_loading_error_message).show()
    }

    /**
     * Only NavDownloadEmail results are handled; a blank email address falls back to the generic
     * success message, which names no address.
     */
    override fun navResults(navResultStream: Observable<NavResult>) {
        navResultStream
            .filter { it is NavResult.NavDownloadEmail }
            .cast(NavResult.NavDownloadEmail::class.java)
            .subscribe({
                if (it.email.isNotBlank()) {
                    view.snackbar(R.string.asset_list_email_assets_success_message, it.email).show()
                } else {
                    view.snackbar(R.string.asset_list_email_assets_success_message_generic).show()
                }
            }, ::logException)
            .also { viewModelDisposable += it }
    }

    override fun onPause() {
        super.onPause()
        // Disposing an export that is still in progress fires its doOnDispose, so leaving the
        // screen mid-export shows the export error.
        exportDisposable.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModelDisposable.clear()
    }
}
