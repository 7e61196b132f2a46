/*
 * Shows the detail screen for one export set: a header carousel and a list built from the set,
 * plus a button that exports the set's templates with the kit into a zip file and then hands the
 * result to navigation for an email step. Streams are subscribed in onResume and cleared in
 * onPause, so they are rebuilt each time the screen returns to the foreground. Every failing
 * stream shows a snackbar whose retry action feeds the shared retry subject. Export progress is
 * drawn by animating the loader's progress bar, and the set type survives recreation through saved
 * state.
 */
package com.shopify.brand.assetExport.detail

import android.animation.ObjectAnimator
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.nav.NavManagerResult
import com.shopify.brand.core.nav.NavResult
import com.shopify.brand.core.util.Exporter
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.plus
import com.shopify.brand.core.util.retryWhen

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.activity_export_detail.*

import ui.utils.hide
import ui.utils.retrySnackbar
import ui.utils.show
import ui.utils.snackbar

import javax.inject.Inject

/**
 * Holds the same key string as the private STATE_EXPORT_SET_TYPE below, so an extra written with
 * it is found by onCreate.
 */
const val EXPORT_SET_TYPE = "ExportSetType"

class ExportDetailActivity : AppCompatActivity(), NavManagerResult {

    @Inject lateinit var exporter: Exporter
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var assetRepo: AssetRepo
    @Inject lateinit var navManager: NavManager
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var perfMonitor: FirebasePerformance

    /**
     * Holds every subscription made by this screen; onPause clears it, which disposes them but
     * keeps the container usable for the next onResume.
     */
    private val disposables = CompositeDisposable()

    lateinit var webView: WebView

    /**
     * Read in onCreate from saved state or, failing that, the launching intent; used as the key
     * for every repository lookup, analytics event and trace name.
     */
    lateinit var exportSetType: String
    /**
     * Assigned a fresh trace on each tap of the export button and stopped only once the zip result
     * arrives, so it measures one export run.
     */
    lateinit var exportSetTrace: Trace

    /**
     * Emits a [Notification] when the user taps retry, so that a failed
     * stream is subscribed to again
     */
    private val retrySubject = PublishSubject.create<Notification>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_detail)

        initExportingLoader()

        webView = WebView(this)

        // Saved state wins over the intent so the type survives recreation; both read the value
        // under STATE_EXPORT_SET_TYPE.
        exportSetType = savedInstanceState?.getString(STATE_EXPORT_SET_TYPE) ?: intent.getStringExtra(STATE_EXPORT_SET_TYPE)

        //get already created toolbar layout
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // A null bundle means first creation, so the selection is logged once and not again after
        // a configuration change.
        if (savedInstanceState == null) {
            analytics.selectExportSet(exportSetType)
        }
    }

    /**
     * Configure the exporting loader just once, ahead of time
     */
    private fun initExportingLoader() {
        // Image and message are set once here, since the export handler only shows and hides the
        // loader.
        loader_exporting.findViewById<ImageView>(R.id.iv_loader_image).setImageResource(R.drawable.loader_exporting_assets)
        loader_exporting.findViewById<TextView>(R.id.tv_loader_message).setText(R.string.export_detail_loader_message_exporting)

        //explicitly setting a large max means we can animate the progress smoothly
        loader_exporting.findViewById<ProgressBar>(R.id.pb_progress).max = 1000
    }

    /**
     * Subscriptions are made here rather than in onCreate because onPause clears them all; each
     * resume rebuilds the toolbar handler, both adapters and the export handler.
     */
    override fun onResume() {
        super.onResume()

        // set up the toolbar
        disposables += toolbar.navigationClicks()
                .map { NavIntent.NavBack }
                .subscribe(navManager::process)

        //Set up header carousel adapter
        disposables += (assetRepo.exportSet(exportSetType) + appRepo.singleKit())
                .map(::ExportDetailPreviewAdapter)
                .doOnError {
                    // A load failure is logged and a snackbar offers retry; its action pushes into
                    // retrySubject, the same subject that the detail list and export streams also
                    // pass to retryWhen.
                    logException(it)
                    content.retrySnackbar(R.string.export_detail_loading_error_message)
                            .setAction(R.string.btn_retry) { retrySubject.onNext(Notification) }
                            .show()
                }
                .retryWhen(retrySubject.hide())
                .subscribe {
                    // The page indicator is bound to the carousel, then the adapter is set, so
                    // each successful load replaces the previous adapter.
                    indicator.setupWithViewPager(vp_header_carousel, true)
                    vp_header_carousel.adapter = it
                }

        //Set up detail RecyclerView adapter
        disposables += assetRepo.exportSet(exportSetType)
                .map { ExportDetailAdapter(it, resources) }
                .doOnError {
                    // Same handling and message as the carousel, so a failure in either load looks
                    // the same to the user.
                    logException(it)
                    content.retrySnackbar(R.string.export_detail_loading_error_message)
                            .setAction(R.string.btn_retry) { retrySubject.onNext(Notification) }
                            .show()
                }
                .retryWhen(retrySubject.hide())
                .subscribe(rv_export_detail::setAdapter)

        //Set up FAB
        disposables += fab_export
                .clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs on the main thread because it touches views: starts a trace named after
                    // the set type, shows the loader and animates it to 5% (0.05 × 1000 = 50)
                    // before the fetch and zip move to the computation scheduler.
                    exportSetTrace = perfMonitor.newTrace("download_${exportSetType}")
                    exportSetTrace.start()
                    loader_exporting.show()
                    updateExportingProgress(.05f)
                    analytics.downloadExportSet(exportSetType)
                }
                .observeOn(Schedulers.computation())
                .flatMapSingle { assetRepo.exportSet(exportSetType) + appRepo.singleKit() }
                .flatMapSingle { (exportSet, kit) ->
                    exporter.exportZip(
                            "HatchfulExport-${exportSet.type}.zip",
                            exportSet.templates,
                            kit,
                            this@ExportDetailActivity::updateExportingProgress
                    )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Back on the main thread after the zip is built, the trace started in the tap
                    // handler is stopped and the loader hidden.
                    exportSetTrace.stop()
                    loader_exporting.hide()
                }
                .doFinally {
                    // safety precaution
                    loader_exporting.hide()
                }
                .doOnError {
                    // An export failure is logged and shows its own download error message, with a
                    // retry action that feeds the shared retrySubject.
                    logException(it)
                    content.retrySnackbar(R.string.export_detail_download_error_message)
                            .setAction(R.string.btn_retry) {
                                retrySubject.onNext(Notification)
                            }
                            .show()
                }
                .retryWhen(retrySubject.hide())
                .subscribe {
                    // The zip result and set type go to navigation for the email step, whose
                    // outcome comes back through navResults.
                    navManager.process(NavIntent.NavDownloadEmail(it, exportSetType))
                }
    }

    /**
     * Animate the progress of the exporting indicator to show some state of export has been
     * reached
     */
    fun updateExportingProgress(percentageComplete: Float) {
        // Converts a 0..1 fraction into bar units and animates to it over
        // DURATION_OF_PROGRESS_UPDATE ms; for example 0.05 with max 1000 gives round(50.0) = 50.
        val loaderProgress = loader_exporting.findViewById<ProgressBar>(R.id.pb_progress)
        ObjectAnimator.ofInt(
                loaderProgress,
                "progress",
                Math.round(percentageComplete * loaderProgress.max))
                .setDuration(DURATION_OF_PROGRESS_UPDATE).start()
    }

    /**
     * Reacts to the email step's result: a non-blank address is shown in the success message,
     * while a blank one falls back to the generic message. The subscription joins disposables, so
     * onPause clears it along with the others.
     */
    override fun navResults(navResultStream: Observable<NavResult>) {
        disposables += navResultStream.subscribe {
            when (it) {
                is NavResult.NavDownloadEmail -> {
                    if (!it.email.isBlank()) {
                        content.snackbar(R.string.export_list_email_assets_success_message, it.email).show()
                    } else {
                        content.snackbar(R.string.export_list_email_assets_success_message_generic, it.email).show()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposes every subscription from onResume and navResults so none of them touches views
        // while the screen is paused.
        disposables.clear()
    }

    /**
     * Saves the export set type so it can be restored.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_EXPORT_SET_TYPE, exportSetType)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Length in milliseconds of each progress animation step.
         */
        private const val DURATION_OF_PROGRESS_UPDATE: Long = 80
        private const val STATE_EXPORT_SET_TYPE = "ExportSetType"
    }
}
