/*
 * A vertical LinearLayout that inflates the asset preview layout, injects its content adapter and
 * makes its toolbar the hosting activity's action bar. User actions leave through intents(), which
 * merges toolbar navigation clicks with debounced download clicks. showPreviewsLoaded fills the
 * image pager, its tab indicator and the content list, and stores the asset type on the download
 * button's tag. downloadClickedIntent later reads that tag, so a preview state must be shown
 * before a download click can produce an intent.
 */
package com.shopify.brand.assetExport.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.util.bindView
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AssetPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MviView<AssetPreviewIntent, AssetPreviewViewState> {

    @Inject lateinit var adapter: AssetPreviewContentAdapter

    private val recyclerView by bindView<RecyclerView>(R.id.list_asset_preview)
    private val toolbar by bindView<Toolbar>(R.id.toolbar)
    private val downloadButton by bindView<FloatingActionButton>(R.id.button_download)
    private val indicator by bindView<TabLayout>(R.id.indicator)
    private val viewPager by bindView<ViewPager>(R.id.viewpager)

    init {
        inflate(context, R.layout.view_asset_preview, this)
        orientation = LinearLayout.VERTICAL
        // Must run before setUpRecyclerView, which reads the lateinit adapter and would throw
        // UninitializedPropertyAccessException if it were still unset.
        inject()

        setUpRecyclerView()
        setUpToolbar()
    }

    /**
     * The view's context is cast to AppCompatActivity, so hosting it anywhere else throws
     * ClassCastException.
     */
    private fun setUpToolbar() = with(context as AppCompatActivity) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setUpRecyclerView() = with(recyclerView) {
        // The qualifier is needed because inside with(recyclerView) a bare adapter names the
        // RecyclerView's own property.
        adapter = this@AssetPreviewView.adapter
    }

    override fun intents(): Observable<AssetPreviewIntent> = Observable.merge(
        backClickedIntent(),
        downloadClickedIntent()
    )

    private fun backClickedIntent() = toolbar.navigationClicks()
        .map { AssetPreviewIntent.BackClicked }

    /**
     * Debounce emits a click only after 350 ms of quiet, so taps at 0 and 200 ms give a single
     * intent near 550 ms.
     */
    private fun downloadClickedIntent() = downloadButton.clicks()
        .debounce(350, TimeUnit.MILLISECONDS)
        // The button's tag holds the asset type set in showPreviewsLoaded
        .map { downloadButton.tag as String }
        .map { assetType -> AssetPreviewIntent.DownloadClicked(assetType) }

    /**
     * Loading only hides the download button so no download can start until previews arrive.
     */
    fun showLoading() {
        downloadButton.visibility = View.GONE
    }


    fun showPreviewsLoaded(viewState: AssetPreviewViewState.PreviewsLoaded) = with(viewState) {
        downloadButton.tag = assetType
        downloadButton.visibility = View.VISIBLE

        // Each loaded state gets a fresh pager adapter, and the indicator is re-linked so its tabs
        // match the new pages.
        viewPager.adapter = AssetPreviewImageAdapter(previews, kit)
        indicator.setupWithViewPager(viewPager)
        adapter.consume(previews)
    }

    override fun render(viewState: AssetPreviewViewState) {
        TODO("not implemented")
    }
}
