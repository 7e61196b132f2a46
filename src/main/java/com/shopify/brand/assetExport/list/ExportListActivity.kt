/*
 * Shows the export sets for the user's kit and lets the user export all of them as one zip.
 * onCreate sets up the loaders and the adapter. onResume waits for the first initialized kit,
 * loads the export sets into the adapter, and wires the export-all button through the exporter to
 * a download-email navigation. Both pipelines share retrySubject, so a Retry tap on either error
 * snackbar emits to both. Subscriptions sit in disposables, which onPause clears, so each onResume
 * builds them again.
 */
package com.shopify.brand.assetExport.list

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.annotation.UiThread
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportTemplate
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.UNINITIALIZED_KIT
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.progress.AppProgressRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.nav.NavManagerResult
import com.shopify.brand.core.nav.NavResult
import com.shopify.brand.core.util.Exporter
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.animateMagically
import com.shopify.brand.core.util.plus
import com.shopify.brand.core.util.retryWhen

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jonathanfinerty.once.Once

import kotlinx.android.synthetic.main.activity_export_list.*

import me.toptas.fancyshowcase.FancyShowCaseView

import ui.utils.hide
import ui.utils.retrySnackbar
import ui.utils.show
import ui.utils.snackbar

const val METADATA_KEY_DATE_UPLOADED = "date_uploaded"
const val METADATA_KEY_EMAIL = "e"

const val EXPORT_SET_TYPE_ALL = "all"

class ExportListActivity : AppCompatActivity(), NavManagerResult {
    /**
     * Holds every stream subscription; onPause clears it rather than disposing it, so the next
     * onResume can add new subscriptions to it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so that the kit callback can cancel only the full-screen error
     * timer.
     */
    private var timerDisposable: Disposable? = null

    lateinit var adapter: ExportListAdapter
    /**
     * A new trace starts on each export-all click and stops when that click's zip arrives.
     */
    lateinit var exportAllTrace: Trace
    /**
     * Measures the time from onCreate until the first initialized kit reaches onResume.
     */
    lateinit var exportListToReadyTrace: Trace

    @Inject lateinit var analytics: Analytics
    @Inject lateinit var appProgressRepo: AppProgressRepo
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var assetRepo: AssetRepo
    @Inject lateinit var exporter: Exporter
    @Inject lateinit var navManager: NavManager
    @Inject lateinit var perfMonitor: FirebasePerformance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export_list)
        exportListToReadyTrace = perfMonitor.newTrace("export_list_to_ready").apply { start() }

        // Both loaders use one layout with an image, a message and a progress bar whose max
        // initLoader sets to 1000.
        initLoader(loader_intro, R.drawable.loader_preparing_export, R.string.export_list_loader_message)
        initLoader(loader_exporting, R.drawable.loader_exporting_assets, R.string.export_list_loader_message_exporting)
        // Only a fresh launch may show the intro loader; after recreation, both loaders start
        // hidden.
        if (savedInstanceState == null) {
            showIntroLoaderIfNeeded()
        } else {
            loader_intro.hide()
            loader_exporting.hide()
        }

        setSupportActionBar(toolbar)
        rv_export_list.addItemDecoration(ExportListAdapterItemDecoration(this, R.dimen.export_list_row_item_margin))
        // Adapter rows send their navigation intents straight to navManager.process.
        adapter = ExportListAdapter(navManager::process, appProgressRepo.ratingState())
        rv_export_list.adapter = adapter
    }

    /**
     * The max of 1000 lets updateExportingProgress scale a fraction onto the bar, so 0.05 becomes
     * 50.
     */
    private fun initLoader(loader: View, @DrawableRes imageRes: Int, @StringRes messageRes: Int) {
        (loader.findViewById(R.id.iv_loader_image) as ImageView).setImageResource(imageRes)
        (loader.findViewById(R.id.tv_loader_message) as TextView).setText(messageRes)
        (loader.findViewById(R.id.pb_progress) as ProgressBar).max = 1000
    }

    /**
     * Shown at most once per install and spotlights the export-all button; it is called only after
     * the intro loader's animation emits.
     */
    private fun showExplainerIfNeeded() {
        if (!Once.beenDone(Once.THIS_APP_INSTALL, "show_export_list_explainer")) {
            FancyShowCaseView.Builder(this)
                .customView(R.layout.view_export_list_explainer, null)
                .focusOn(fab_export_all)
                .focusCircleRadiusFactor(2.0)
                .disableFocusAnimation()
                .build()
                .show()
            Once.markDone("show_export_list_explainer")
        }
    }

    /**
     * On the first visit, this animates the intro loader for the configured duration, then marks
     * it as seen and offers the explainer. On later visits, it hides the content and the toolbar
     * until the kit loads.
     */
    private fun showIntroLoaderIfNeeded() {
        if (!Once.beenDone("hasSeenExportListLoader")) {
            loader_intro.show()
            disposables += (loader_intro.findViewById(R.id.pb_progress) as ProgressBar)
                .animateMagically(resources.getInteger(R.integer.export_list_loader_duration_millis))
                .doFinally { loader_intro.hide() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Once.markDone("hasSeenExportListLoader")
                    showExplainerIfNeeded()
                }
        } else {
            loader_intro.hide()
            content.hide()
            supportActionBar?.hide()
            // The kit callback or onPause disposes this timer; if neither happens within six
            // seconds, the error view covers the hidden content.
            timerDisposable = Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view_error_full_screen.show()
                }
        }
    }

    /**
     * Animates the exporting bar over 80 ms to a fraction of its max; with a max of 1000, 0.05
     * maps to 50 and 1.0 maps to 1000.
     */
    @UiThread
    internal fun updateExportingProgress(percentageComplete: Float) {
        val progressBar = loader_exporting.findViewById(R.id.pb_progress) as ProgressBar
        ObjectAnimator.ofInt(
            progressBar,
            "progress",
            Math.round(percentageComplete * progressBar.max)
        )
            .setDuration(80)
            .start()
    }

    /**
     * Each snackbar's Retry button emits one Notification here, and both the list load and the
     * export-all stream pass this subject to retryWhen.
     */
    private val retrySubject = PublishSubject.create<Notification>()

    override fun onResume() {
        super.onResume()

        // Waits for the first kit that is not UNINITIALIZED_KIT; if the kit stream completes
        // without one, firstOrError errors and the error is only logged.
        val liveKit
            = appRepo.kit()
            .filter { it != UNINITIALIZED_KIT }
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // When the kit arrives, this cancels the six-second error timer, stops the ready trace and
        // starts the list load.
        disposables += liveKit.subscribe(
            { kit ->
                timerDisposable?.dispose()
                exportListToReadyTrace.stop()
                loadAssetList(kit)
            },
            ::logException
        )

        // Each click shows the exporting loader at 5%. On the computation scheduler, it then
        // fetches all export sets with the current kit, flattens their templates into one list and
        // builds one zip, reporting progress to the loader.
        val downloadAll = fab_export_all.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                exportAllTrace = perfMonitor.newTrace("download_all").apply { start() }
                loader_exporting.show()
                updateExportingProgress(0.05f)
                analytics.downloadExportSet(id = "all")
            }
            .observeOn(Schedulers.computation())
            .flatMapSingle { (assetRepo.exportSets() + appRepo.singleKit()) }
            .map { (exportSets: List<ExportSet>, kit) ->
                val exportTemplates = mutableListOf<ExportTemplate>()
                // For example, sets with 3 and 2 templates give one list of 5 templates, in set
                // order.
                exportSets.forEach { exportTemplates += it.templates }
                exportTemplates to kit
            }
            .flatMapSingle { (templates, kit) ->
                exporter.exportZip(
                    "HatchfulExport-All.zip",
                    templates,
                    kit,
                    this::updateExportingProgress
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Ends the trace that the same click started.
                exportAllTrace.stop()
                loader_exporting.hide()
            }
            .doFinally {
                // Also hides the loader on error or disposal, which the doOnNext above does not
                // cover.
                loader_exporting.hide()
            }
            .doOnError { e ->
                logException(e)
                // The snackbar's Retry button feeds retrySubject, which the retryWhen below
                // watches.
                content
                    .retrySnackbar(R.string.export_list_download_error_message)
                    .setAction(R.string.btn_retry) { retrySubject.onNext(Notification) }
                    .show()
            }

        // The finished zip stream goes to navigation as an emailed download tagged "all".
        disposables += downloadAll
            .retryWhen(retrySubject.hide())
            .subscribe { stream ->
                navManager.process(NavIntent.NavDownloadEmail(stream, "all"))
            }
    }

    /**
     * Pairs the kit that is already loaded with a fresh fetch of the export sets.
     */
    private fun loadAssetList(kit: Kit) {
        val assets
            = (assetRepo.exportSets() + Single.just(kit))
            .doOnError { e ->
                logException(e)
                content
                    .retrySnackbar(R.string.export_list_loading_error_message)
                    .setAction(R.string.btn_retry) { retrySubject.onNext(Notification) }
                    .show()
            }

        disposables += assets
            .retryWhen(retrySubject.hide())
            .subscribe { (exportSets, kit) ->
                content.show()
                supportActionBar?.show()
                view_error_full_screen.hide()
                // Keeps as many offscreen rows as there are sets, so rows that scroll away are
                // kept rather than rebound.
                rv_export_list.setItemViewCacheSize(exportSets.size)
                // Rows follow ExportSet.DISPLAY_COMPARATOR order, not the order the repository
                // returns.
                adapter.consume(exportSets.sortedWith(ExportSet.DISPLAY_COMPARATOR), kit)
            }
    }

    /**
     * Only NavDownloadEmail results show a snackbar: it names the address when one is present and
     * uses a generic message when the address is blank. Other result types are ignored.
     */
    override fun navResults(navResultStream: Observable<NavResult>) {
        disposables += navResultStream.subscribe { result ->
            when (result) {
                is NavResult.NavDownloadEmail -> {
                    if(result.email.isNotBlank()) {
                        content.snackbar(R.string.export_list_email_assets_success_message, result.email).show()
                    } else {
                        content.snackbar(R.string.export_list_email_assets_success_message_generic).show()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing keeps disposables usable for the next onResume, whereas dispose would reject
        // later additions.
        disposables.clear()
        timerDisposable?.dispose()
    }

    // ---- menu options -----------------------------------------------------------------------

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_export_list, menu)
        return true
    }

    /**
     * Handled items return the superclass result; unknown ids return false.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.edit -> navManager.process(NavIntent.NavEditLogo)
            // Starting over goes to onboarding only after the user confirms the discard dialog.
            R.id.create_new -> {
                showDiscardDialog()
            }
            R.id.privacy_policy -> openUrl("https://www.logo-maker.example/privacy")
            R.id.terms_of_service -> openUrl("https://www.logo-maker.example/terms")
            R.id.contact_us -> navManager.process(NavIntent.NavFeedbackEmail)
            else -> return false
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The page opens in whatever app handles a view intent for the parsed URI.
     */
    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun showDiscardDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.export_list_dialog_title_discard)
            .setMessage(R.string.export_list_dialog_message_discard)
            .setPositiveButton(R.string.export_list_dialog_button_discard, { _, _ ->
                navManager.process(NavIntent.NavOnboarding)
            })
            .setNegativeButton(R.string.export_list_dialog_button_cancel, { dialog, _ ->
                dialog.dismiss()
            })
            .show()
    }
}
