/*
 * Shows a list of color sets as rows, each rendering a preview of the kit with that color set
 * applied. consume supplies the data and kit, and redraws every row. Each ViewHolder keeps its
 * preview-load and click subscriptions in one CompositeDisposable. That disposable is cleared on
 * rebind and on recycle. A click sends an app intent, records an analytics edit when the set
 * differs from the kit's current one, and finishes the hosting activity.
 */
package com.shopify.brand.design.color

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.domain.svg.TouchlessWebView
import com.shopify.brand.core.domain.svg.loadKit
import com.shopify.brand.core.intent.AppIntent
import com.shopify.brand.core.intent.toAppIntent
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.repo.AppIntentConsumer
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.BrandViewEvent
import com.shopify.brand.design.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign

import javax.inject.Inject

class ColorSetAdapter @Inject constructor(
    val inflater: LayoutInflater,
    val appIntentConsumer: AppIntentConsumer,
    val analytics: Analytics
) : RecyclerView.Adapter<ColorSetAdapter.ViewHolder>() {

    /**
     * Set only by consume. Rows read it in onBindViewHolder, and no row binds before consume
     * because getItemCount is zero until then.
     */
    private lateinit var kit: Kit

    private var colorSets: List<ColorSet> = emptyList()

    fun consume(colorSets: List<ColorSet>, kit: Kit) {
        this.colorSets = colorSets
        this.kit = kit
        // Redraws every row on each call, with no diffing against the previous list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.row_edit_color, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val colorSet = colorSets[position]
        holder.bind(colorSet, kit, appIntentConsumer::consume, analytics)
    }

    /**
     * Stops a pending preview load or click handler from acting on a recycled row for its old
     * color set.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    override fun getItemCount(): Int = colorSets.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val viewSwitcher: ViewSwitcher by bindView(R.id.vs_template_preview)
        val webView: TouchlessWebView by bindView(R.id.twv_template_preview)

        var disposables = CompositeDisposable()

        fun bind(colorSet: ColorSet, kit: Kit, consumer: (AppIntent) -> Unit, analytics: Analytics) {
            // A reused holder may still hold subscriptions from its previous position, so they are
            // dropped before new ones are added.
            disposables.clear()

            // Child 0 is the placeholder, child 1 the rendered preview
            viewSwitcher.displayedChild = 0

            // Renders a copy of the kit with only colorSet replaced. On completion it switches to
            // the preview; on error it logs, and the placeholder stays shown.
            disposables += webView.loadKit(kit.copy(colorSet = colorSet))
                .subscribe(
                    Action { viewSwitcher.displayedChild = 1 },
                    ::logException
                )

            disposables += itemView.clicks()
                .toAppIntent { BrandViewEvent.ColorSetClicked(colorSet) }
                .subscribe(
                    Consumer {
                        consumer(it)
                        // Clicking the set already on the kit still sends the intent but records
                        // no edit.
                        if (kit.colorSet != colorSet) {
                            analytics.editedColors(colorSet)
                        }
                        (itemView.context as Activity).finish()
                    }
                )
        }

        fun unbind() {
            disposables.clear()
        }

    }

}
