package com.shopify.brand.assetExport.detail

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import com.shopify.brand.assetExport.R
import com.shopify.brand.core.domain.svg.TouchlessWebView
import com.shopify.brand.core.domain.svg.loadChildKit
import com.shopify.brand.core.domain.svg.setExportTemplateBackgroundFromLogo
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.Kit

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/**
 * One page per preview in the export set.
 */
class ExportDetailPreviewAdapter(
        val exportSet: ExportSet,
        val kit: Kit) : PagerAdapter() {

    constructor(model: Pair<ExportSet, Kit>) : this(model.first, model.second)

    private val disposables = CompositeDisposable()

    /**
     * instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int = exportSet.previews.size

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        // Using a ViewSwitcher so we don't display the webview until after
        // we've attempted to load the background color
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_template_preview_as_webview, parent, false) as ViewSwitcher
        // PagerAdapter expects the page to be added to the container here.
        parent.addView(view)

        view.findViewById<TouchlessWebView>(R.id.twv_template_preview).also { webView ->
            view.displayedChild = 0

            // The background is set only after the kit loads. Child 1 is shown only when both
            // steps complete, so otherwise child 0 stays visible and the error is logged.
            val disposable = webView.loadChildKit(
                    exportSet.previews[position], kit)
                    .andThen(webView.setExportTemplateBackgroundFromLogo())
                    .subscribe({
                        view.displayedChild = 1 // Show webview
                    }, {
                        logException(it)
                    })

            disposables += disposable
        }

        return view
    }

    /**
     * This works because the key object is the page view.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) =
            container.removeView(obj as View)
}
