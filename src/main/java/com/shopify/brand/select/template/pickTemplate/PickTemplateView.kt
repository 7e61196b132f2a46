/*
 * Shows a grid of template kits with a loading spinner, an error snackbar that offers a retry, and
 * a toolbar with a back button. render maps each view state to visibility changes, an adapter
 * update or a call to navManager. intents merges template clicks from the adapter, retry taps and
 * toolbar back taps into one stream. init must inflate the layout first, because the toolbar and
 * grid setup look up views in it. Injection must run before the grid setup, since that step
 * attaches the lateinit adapter.
 */
package com.shopify.brand.select.template.pickTemplate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.select.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import ui.utils.retrySnackbar

class PickTemplateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MviView<PickTemplateIntent, PickTemplateViewState> {

    @Inject lateinit var navManager: NavManager
    @Inject lateinit var adapter: PickTemplateAdapter

    private val recyclerView: RecyclerView by bindView(R.id.rv_pick_template)

    /**
     * Carries retry taps from the error snackbar into intents(); as a PublishSubject it drops taps
     * made while nothing is subscribed.
     */
    private val retryLoadTemplates = PublishSubject.create<PickTemplateIntent.LoadTemplatesIntent>()

    init {
        inflate(context, R.layout.view_pick_template, this)
        inject()
        setUpToolbar()
        setUpRecyclerView()
    }

    /**
     * Loaded and Loading switch the spinner and grid to opposite visibilities; Error leaves both
     * unchanged and only adds a snackbar.
     */
    override fun render(viewState: PickTemplateViewState) {
        when (viewState) {
            is PickTemplateViewState.Loaded -> {
                findViewById<ProgressBar>(R.id.pb_templates_loading).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_pick_template).visibility = View.VISIBLE
                adapter.bind(viewState.kits)
            }
            is PickTemplateViewState.Loading -> {
                findViewById<ProgressBar>(R.id.pb_templates_loading).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_pick_template).visibility = View.GONE
            }
            is PickTemplateViewState.Error -> {
                // Every Error render shows a new snackbar; its retry action pushes
                // LoadTemplatesIntent through retryLoadTemplates.
                findViewById<CoordinatorLayout>(R.id.content)
                    .retrySnackbar(R.string.pick_template_error_message)
                    .setAction(R.string.btn_retry) { retryLoadTemplates.onNext(PickTemplateIntent.LoadTemplatesIntent) }
                    .show()
            }
            is PickTemplateViewState.Navigate -> {
                navManager.process(viewState.navIntent)
            }
        }
    }

    /**
     * hide() exposes the subject only as an Observable, so subscribers cannot push values into it;
     * no initial load intent is emitted from here.
     */
    override fun intents(): Observable<PickTemplateIntent> = Observable.merge(
        templateClickedIntent(),
        retryLoadTemplates.hide(),
        backIntent()
    )

    private fun setUpToolbar() {
        // The cast requires the hosting context to be an AppCompatActivity; any other context
        // throws ClassCastException.
        findViewById<Toolbar>(R.id.toolbar).run {
            title = resources.getString(R.string.pick_template_title)
            (this@PickTemplateView.context as AppCompatActivity).setSupportActionBar(this)
        }
    }

    private fun setUpRecyclerView() {
        recyclerView.setHasFixedSize(true)

        val spanCount = resources.getInteger(R.integer.logo_preview_span_count)
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)

        // With two or fewer columns, keeps up to 12 detached item views for reuse without
        // rebinding; wider grids keep RecyclerView's default cache.
        if (spanCount <= 2) {
            recyclerView.setItemViewCacheSize(12)
        }

        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(MarginDecoration(context, R.dimen.pick_template_row_item_padding))
    }

    /**
     * Turns every toolbar navigation tap into a BackClicked intent.
     */
    private fun backIntent() = findViewById<Toolbar>(R.id.toolbar)
        .navigationClicks()
        .map { PickTemplateIntent.BackClicked }

    private fun templateClickedIntent(): Observable<PickTemplateIntent> {
        return adapter.intents()
    }
}
