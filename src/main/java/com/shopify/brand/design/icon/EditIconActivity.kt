/*
 * Shows icon choices for each IconCategory tab and reloads them whenever a tab is selected.
 * onCreate sets up the toolbar and one tab per category. onResume binds the injected adapter and
 * subscribes to toolbar navigation clicks and tab selections, and onPause clears those
 * subscriptions. Each selection fetches that category's icons together with the app's kit, then
 * scrolls the list to the top and hands both to the adapter. A failed fetch is logged and shows a
 * snackbar whose retry button feeds retrySubject.
 */
package com.shopify.brand.design.icon

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView

import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.IconCategory
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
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

import kotlinx.android.synthetic.main.activity_edit_icon.*

import ui.utils.retrySnackbar

class EditIconActivity : AppCompatActivity() {

    @Inject lateinit var adapter: IconAdapter
    @Inject lateinit var assetRepo: AssetRepo
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var navManager: NavManager

    private val disposables = CompositeDisposable()
    /**
     * Receives one Notification per tap on the snackbar's retry button and drives retryWhen below.
     */
    private val retrySubject: PublishSubject<Notification> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_icon)
        toolbar.setTitle(resources.getString(R.string.edit_icon_title))
        setSupportActionBar(toolbar)
        IconCategory.values().forEach {
            tabLayout.addTab(it.identifier, resources.getString(it.displayName))
        }
    }

    override fun onResume() {
        super.onResume()
        view_edit_icon.bind(adapter)

        // Each toolbar navigation click becomes NavClose for navManager to process.
        disposables += toolbar.navigationClicks().map { NavIntent.NavClose }.subscribe(navManager::process)

        disposables += RxTabLayout.selections(tabLayout)
                .takeThenDebounce(1L, 350L, TimeUnit.MILLISECONDS)
                .flatMapSingle {
                    // Throws ClassCastException if a tab's tag is not a String.
                    assetRepo.icons(it.tag as String) + appRepo.singleKit()
                }
                .doOnError {
                    // Runs on each failure before retryWhen, so every error is logged and shown to
                    // the user.
                    logException(it)
                    view_edit_icon.retrySnackbar(R.string.edit_icon_error_message)
                            .setAction(R.string.btn_retry) { retrySubject.onNext(Notification) }
                            .show()
                }
                .retryWhen(retrySubject.hide())
                .subscribe { (icons, kit) ->
                    findViewById<RecyclerView>(R.id.rv_edit_attribute).scrollToPosition(0)
                    adapter.consume(icons, kit)
                }
    }

    override fun onPause() {
        super.onPause()
        // Uses clear(), not dispose(), so the next onResume can add fresh subscriptions without
        // keeping the old ones.
        disposables.clear()
    }
}
