/*
 * Builds a font editing screen whose tab selection drives which font sets are shown. onCreate sets
 * up the toolbar, adds one tab per FontSetCategory and binds the injected adapter to the edit
 * view. onResume subscribes to navigation clicks and to tab selections, and each selection loads
 * that category's font sets together with the kit into the adapter. onPause clears those
 * subscriptions, so each resume builds a fresh set. The injected fields must be set before
 * onCreate runs, since it reads adapter.
 */
package com.shopify.brand.design.font

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.FontSetCategory
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.plus
import com.shopify.brand.core.util.retryWhen
import com.shopify.brand.core.util.takeThenDebounce
import com.shopify.brand.core.view.addTab
import com.shopify.brand.design.EditAttributeView
import com.shopify.brand.design.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ui.utils.retrySnackbar

class EditFontActivity : AppCompatActivity() {

    @Inject
    lateinit var appRepo: AppRepo
    @Inject
    lateinit var assetRepo: AssetRepo
    @Inject
    lateinit var navManager: NavManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var adapter: FontSetAdapter

    private val disposables = CompositeDisposable()
    /**
     * Only the snackbar's Retry action pushes into this subject, and retryWhen listens to it, so
     * after a load error the tab stream waits for a tap before it resubscribes.
     */
    private val retrySubject = PublishSubject.create<Notification>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_font)

        findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.edit_font_title)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The tab stream below casts tab.tag to String, so the tag that addTab stores from each
        // identifier must be a String or the cast throws.
        FontSetCategory.values().forEach {
            findViewById<TabLayout>(R.id.tabLayout).addTab(it.identifier, resources.getString(it.displayName), it.iconResId)
        }

        findViewById<EditAttributeView>(R.id.view_edit_font).bind(adapter)
    }

    override fun onResume() {
        super.onResume()

        // Subscriptions are made here and cleared in onPause, so no clicks or loads are handled
        // while the activity is paused.
        disposables += findViewById<Toolbar>(R.id.toolbar).navigationClicks()
                .map { NavIntent.NavClose }
                .subscribe(navManager::process)

        disposables += RxTabLayout.selections(findViewById<TabLayout>(R.id.tabLayout))
                .takeThenDebounce(1, 350, TimeUnit.MILLISECONDS)
                .flatMapSingle { tab -> assetRepo.fontSets(tab.tag as String) + appRepo.singleKit() }
                .doOnError {
                    // Errors are logged and shown as a snackbar with a Retry button, so a failed
                    // load is visible to the user rather than silent.
                    logException(it)
                    findViewById<EditAttributeView>(R.id.view_edit_font).retrySnackbar(R.string.edit_font_error_message)
                            .setAction(R.string.btn_retry) { retrySubject.onNext(Notification.INSTANCE) }
                            .show()
                }
                .retryWhen(retrySubject.hide())
                .subscribe { (fonts, kit) ->
                    findViewById<RecyclerView>(R.id.rv_edit_attribute).scrollToPosition(0)
                    // The list is scrolled to the top first, so a new category starts at its first
                    // item; fonts and kit come as one destructured pair from combining the two
                    // Singles with plus.
                    adapter.consume(fonts, kit)
                }
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose() keeps the CompositeDisposable usable, so the next onResume
        // can add to it again.
        disposables.clear()
    }
}
