/*
 * Shows one row per icon, each previewing the whole kit with that icon put in its place. The
 * caller passes the icons and current kit to consume, which stores them and refreshes the list.
 * Each ViewHolder renders the preview in a web view and flips its ViewSwitcher once loading
 * succeeds. A row click sends an IconClicked intent to the consumer, records analytics when the
 * icon changed, and closes the activity.
 */
package com.shopify.brand.design.icon

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.domain.svg.loadKit
import com.shopify.brand.core.domain.svg.TouchlessWebView
import com.shopify.brand.core.intent.AppIntent
import com.shopify.brand.core.intent.toAppIntent
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.repo.AppIntentConsumer
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.BrandViewEvent
import com.shopify.brand.design.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import javax.inject.Inject

class IconAdapter @Inject constructor(
    val inflater: LayoutInflater,
    val consumer: AppIntentConsumer,
    val analytics: Analytics) :
    RecyclerView.Adapter<IconAdapter.ViewHolder>() {

    /**
     * Only onBindViewHolder reads this, and no row binds before consume sets it, because icons
     * starts empty and getItemCount stays 0 until then.
     */
    private lateinit var kit: Kit
    private var icons: List<Icon> = emptyList()

    fun consume(icons: List<Icon>, kit: Kit) {
        this.icons = icons
        this.kit = kit

        // A full refresh rebinds every visible row, so each preview picks up the new kit, not just
        // the changed icons.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_edit_icon, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val icon = icons[position]

        holder.bind(icon, kit, consumer::consume, analytics)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    override fun getItemCount(): Int = icons.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the current binding's preview and click subscriptions; bind and unbind clear it so
         * a reused row never acts for an earlier icon.
         */
        var disposables = CompositeDisposable()

        val viewSwitcher by bindView<ViewSwitcher>(R.id.vs_template_preview)
        val webView by bindView<TouchlessWebView>(R.id.twv_template_preview)

        fun bind(icon: Icon, kit: Kit, consumer: (AppIntent) -> Unit, analytics: Analytics) {
            disposables.clear()

            // A recycled holder may still show child 1 from its last icon, so child 0 is shown
            // again until this preview loads.
            viewSwitcher.displayedChild = 0

            // If loading fails, the error is logged and child 0 stays visible.
            disposables += webView.loadKit(kit.copy(icon = icon)).subscribe({
                viewSwitcher.displayedChild = 1
            }, ::logException)

            // The handler casts the row's context to Activity and finishes it once the intent is
            // handed on.
            disposables += itemView.clicks()
                .toAppIntent { BrandViewEvent.IconClicked(icon) }
                .subscribe { intent ->
                    consumer(intent)

                    // Only track the event when the selected icon is different to the current icon
                    if (kit.icon != icon) {
                        analytics.editedIcon(icon.name)
                    }

                    (itemView.context as Activity).finish()
                }
        }

        fun unbind() {
            // clear disposes the subscriptions but leaves the container open, so the next bind can
            // add to it again.
            disposables.clear()
        }
    }
}
