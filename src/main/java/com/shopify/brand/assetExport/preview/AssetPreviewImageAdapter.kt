/*
 * Pages through an export set's previews, each page a ViewSwitcher whose web view loads one
 * preview rendered with the given kit. instantiateItem inflates and attaches the page, starts the
 * load and keeps its subscription both in a shared CompositeDisposable and in the page's tag.
 * destroyItem reads that tag to end the load and then detaches the page.
 */
package com.shopify.brand.assetExport.preview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import androidx.viewpager.widget.PagerAdapter

import com.shopify.brand.assetExport.R
import com.shopify.brand.common.view.TouchlessWebView
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.logo.editing.loadChildKit
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.Kit

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign

class AssetPreviewImageAdapter(val exportSet: ExportSet, val kit: Kit) : PagerAdapter() {
    private val disposables = CompositeDisposable()

    /**
     * instantiateItem returns the page view itself as the key, so a view matches only its own key.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount() = exportSet.previews.size

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        val viewSwitcher = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_template_preview_as_webview, parent, false) as ViewSwitcher

        parent.addView(viewSwitcher)

        val webView: TouchlessWebView = viewSwitcher.findViewById(R.id.twv_template_preview)

        // Child 0 shows while the preview loads; success switches to child 1, while failure is
        // only logged and leaves child 0 showing.
        viewSwitcher.displayedChild = 0

        disposables += webView
            .loadChildKit(exportSet.previews[position], kit)
            .subscribe({
                viewSwitcher.displayedChild = 1
            }, {
                logException(it)
            })
            .also { viewSwitcher.tag = it }
        return viewSwitcher
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Ends the page's preview load, kept in its tag, along with the page.
        disposables.remove((obj as View).tag as Disposable)
        container.removeView(obj)
    }
}
