/*
 * Shows the asset list screen, a ViewSwitcher that flips between a progress bar and a RecyclerView
 * backed by an injected AssetListAdapter. User actions leave through intents(), which merges the
 * adapter's intents with toolbar navigation clicks mapped to BackClicked. State is pushed in
 * through the show methods: showListLoaded feeds previews, kit and rating state to the adapter and
 * reveals the list, while showPromptLoaded passes only the rating state.
 */
package com.shopify.brand.assetExport.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.util.bindView
import io.reactivex.Observable
import javax.inject.Inject

/**
 * Child indexes into the ViewSwitcher, used by showListLoading and showListLoaded.
 */
private const val PROGRESS_BAR = 0
private const val RECYCLERVIEW = 1

class AssetListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MviView<AssetListIntent, AssetListViewState> {

    private val switcher: ViewSwitcher by bindView(R.id.view_switcher)
    private val recyclerView: RecyclerView by bindView(R.id.list_asset_list)
    private val toolbar: Toolbar by bindView(R.id.toolbar)

    @Inject lateinit var adapter: AssetListAdapter

    init {
        // Inflation comes first so the bindView lookups in the setup calls below find their views.
        inflate(context, R.layout.view_asset_list, this)
        orientation = VERTICAL
        // Injection must run before setUpRecyclerView, which reads the lateinit adapter and would
        // throw if it were still unset.
        inject()
        setUpRecyclerView()
        setUpToolbar()
    }

    /**
     * Requires the hosting context to be an AppCompatActivity; any other context makes this cast
     * throw ClassCastException.
     */
    private fun setUpToolbar() {
        (context as AppCompatActivity).setSupportActionBar(toolbar)
    }

    private fun setUpRecyclerView() {
        recyclerView.addItemDecoration(
            AssetListAdapterItemDecoration(
                context,
                R.dimen.asset_list_row_item_margin
            )
        )
        recyclerView.adapter = adapter
    }

    override fun intents(): Observable<AssetListIntent> = Observable.merge(
        adapter.intents(),
        closeClickedIntent()
    )

    private fun closeClickedIntent(): Observable<AssetListIntent.BackClicked> = toolbar.navigationClicks()
        .map { AssetListIntent.BackClicked }

    override fun render(viewState: AssetListViewState) = TODO("Should not be called. Testing new pattern.")

    fun showListLoading() {
        switcher.displayedChild = PROGRESS_BAR
    }

    /**
     * The adapter receives the data before the switcher reveals the list.
     */
    fun showListLoaded(viewState: AssetListViewState.ListLoaded) {
        adapter.consume(viewState.previews, viewState.kit, viewState.ratingState)
        switcher.displayedChild = RECYCLERVIEW
    }

    fun showPromptLoaded(viewState: AssetListViewState.PromptLoaded) {
        adapter.consume(viewState.ratingState)
    }
}
