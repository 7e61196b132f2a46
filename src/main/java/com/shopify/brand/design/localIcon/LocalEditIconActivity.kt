/*
 * Shows the edit-icon screen, with one tab per IconCategory and a list that loads the chosen
 * category's icons along with the app's kit, then hands both to the adapter. Subscriptions exist
 * only between onResume and onPause, so each resume subscribes again to toolbar and tab events. A
 * failed load logs the error and shows a snackbar whose retry button feeds retrySubject.
 */
package com.shopify.brand.design.localIcon

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.support.design.widget.selections
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.IconCategory
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.progress.IgnoreForProgressState
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.plus
import com.shopify.brand.core.util.retryWhen
import com.shopify.brand.core.util.takeThenDebounce
import com.shopify.brand.core.view.addTab
import com.shopify.brand.design.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_local_edit_icon.*

import ui.utils.retrySnackbar

class LocalEditIconActivity : AppCompatActivity(), IgnoreForProgressState {

    @Inject
    lateinit var assetRepo: AssetRepo

    @Inject
    lateinit var appRepo: AppRepo

    @Inject
    lateinit var navManager: NavManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var adapter: LocalEditIconAdapter

    private val disposables = CompositeDisposable()
    /**
     * It outlives each resume cycle, and as a PublishSubject it drops retry taps made while
     * nothing is subscribed to it.
     */
    private val retrySubject: PublishSubject<Notification> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_edit_icon)
        toolbar.title = resources.getString(R.string.edit_icon_title)
        setSupportActionBar(toolbar)

        // The selection stream reads tab.tag as a String category identifier, so addTab must store
        // category.identifier there.
        IconCategory.values().forEach { category ->
            tabLayout.addTab(category.identifier, resources.getString(category.displayName))
        }

        view_edit_icon.bind(adapter)
    }

    override fun onResume() {
        super.onResume()
        disposables += toolbar
                .navigationClicks()
                .map { NavIntent.NavClose }
                .subscribe(navManager::process)

        // Each selected tab starts one icons query for its tag and one kit query, and the combined
        // result arrives destructured as (list, kit).
        disposables += tabLayout
                .selections()
                .takeThenDebounce(1, 350, TimeUnit.MILLISECONDS)
                .flatMapSingle { tab -> assetRepo.icons(tab.tag as String) + appRepo.singleKit() }
                .doOnError {
                    // The snackbar's retry action pushes into retrySubject, which the retryWhen
                    // below takes as its signal to retry.
                    logException(it)

                    view_edit_icon.retrySnackbar(R.string.edit_icon_error_message)
                            .setAction(R.string.btn_retry) { retrySubject.onNext(Notification.INSTANCE) }
                            .show()
                }
                .retryWhen(retrySubject.hide())
                .subscribe { (list, kit) ->
                    findViewById<RecyclerView>(R.id.rv_edit_attribute).scrollToPosition(0)
                    // Scrolling to the top first means a newly loaded category is shown from its
                    // first item.
                    adapter.consume(list, kit)
                }
    }

    override fun onPause() {
        super.onPause()
        // Unlike dispose, clear leaves the container usable, so the next onResume can add new
        // subscriptions to it.
        disposables.clear()
    }
}
