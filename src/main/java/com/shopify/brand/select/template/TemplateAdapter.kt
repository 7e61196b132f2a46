/*
 * Shows a filterable list of logo templates as tiles. Each tile has a web preview of the current
 * kit with that template applied, a free, owned or price badge, and a click action. bind() must
 * run first: it supplies the billing manager, the full list and the kit, then fills the displayed
 * list. Each ViewHolder opens subscriptions for billing queries, preview loading and its first
 * click in its own CompositeDisposable. onViewRecycled clears them.
 */
package com.shopify.brand.select.template

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import android.widget.ViewSwitcher

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.billing.BillingManager
import com.shopify.brand.core.domain.svg.loadKit
import com.shopify.brand.core.intent.AppIntent
import com.shopify.brand.core.intent.buildKitReducer
import com.shopify.brand.core.intent.toAppIntent
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.repo.AppIntentConsumer
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.BrandViewEvent
import com.shopify.brand.core.view.BrandViewEvent.TemplateClicked
import com.shopify.brand.select.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import ui.utils.hide
import ui.utils.isVisible
import ui.utils.show

class TemplateAdapter @Inject constructor(
        val inflater: LayoutInflater,
        val consumer: AppIntentConsumer,
        val analytics: Analytics
) : RecyclerView.Adapter<TemplateAdapter.ViewHolder>(), Filterable {

    private val _filtered = mutableListOf<LogoTemplate>()
    /**
     * The setter copies the given items into the private backing list and redraws every row. A
     * list read earlier from the getter is that same backing list, so it changes on the next
     * assignment.
     */
    var filtered: List<LogoTemplate>
        get() = _filtered
        set(value) {
            _filtered.clear()
            _filtered += value
            notifyDataSetChanged()
        }

    /**
     * A new filter is built on each call and captures the unfiltered list as it is at that moment.
     * A later bind() does not change a filter obtained before it.
     */
    override fun getFilter(): Filter = TemplateFilter(unfiltered, this)

    /**
     * Reading this before bind() throws. That does not happen in normal use, because until bind()
     * the displayed list is empty and no row is bound.
     */
    private lateinit var billingManager: BillingManager

    private var unfiltered: List<LogoTemplate> = emptyList()
    private lateinit var kit: Kit

    fun bind(billingManager: BillingManager, list: List<LogoTemplate>, kit: Kit) {
        this.billingManager = billingManager
        unfiltered = list
        this.kit = kit
        // This runs last so that the rows redrawn by the setter already see the new billing
        // manager and kit.
        filtered = unfiltered
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_pick_template, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions index the displayed (filtered) list, not the full one.
        val template = filtered[position]
        holder.bind(billingManager, template, consumer::consume, analytics, kit)
    }

    /**
     * Clearing here stops pending billing, preview and click streams from a row's old template
     * from updating the row after it is reused for another template.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    override fun getItemCount() = filtered.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var priceCurrencyCode: String? = null
        /**
         * These are set only by a successful details query. In bind() they are not reset to null.
         */
        private var priceMilliUnit: Long? = null

        private val TAG = TemplateAdapter::class.java.simpleName + ".ViewHolder"

        private val switcher: ViewSwitcher by bindView(R.id.vs_template_preview)
        private val preview: WebView by bindView(R.id.twv_template_preview)
        private val templateStatusBadge: TextView by bindView(R.id.tv_template_status_badge)

        private var price: String = ""

        private val disposables = CompositeDisposable()

        fun bind(
                billingManager: BillingManager,
                template: LogoTemplate,
                consumer: (AppIntent) -> Unit,
                analytics: Analytics,
                kit: Kit
        ) {
            // Index 0 stays shown until the preview finishes loading, and then index 1 is shown.
            switcher.displayedChild = 0
            templateStatusBadge.hide()

            price = ""
            if (template.premium) {
                // Each billing query gives up after 5 seconds, runs on the IO scheduler and
                // delivers on the main thread. Only a true result shows the badge. A false result
                // or an error leaves it hidden, and an error is only logged.
                disposables += billingManager.owned(template.sku)
                        .timeout(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { it == true }
                        .subscribe({
                            templateStatusBadge.apply {
                                setText(R.string.template_tile_price_owned)
                                show()
                            }
                        }, { e -> logDebug(TAG, "Query purchase owned error:\n$e") })
                disposables += billingManager.queryPurchaseDetails(template.sku)
                        .timeout(5, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ details ->
                            price = details.formattedPrice
                            // The value is converted from micro units to milli units. For example,
                            // 1_990_000 micros becomes 1_990. A null priceMicros stays null.
                            priceMilliUnit = details.priceMicros?.div(1_000)
                            priceCurrencyCode = details.iso4217Currency
                        }, { e -> logDebug(TAG, "Query purchase details error:\n$e") })
            } else {
                templateStatusBadge.apply {
                    setText(R.string.template_tile_price_free)
                    show()
                }
            }

            // The preview and the click event both use the kit with this template applied, not the
            // kit as it was passed in.
            val kitWithTemplate = buildKitReducer(template).invoke(kit)

            // If loading fails, the exception is logged and the tile keeps showing index 0.
            disposables += preview.loadKit(kitWithTemplate)
                    .subscribe({
                        switcher.displayedChild = 1
                    }, ::logException)

            // take(1) delivers only the first click after each bind. The cast lets toAppIntent()
            // receive the base event type.
            disposables += itemView.clicks()
                    .take(1)
                    .map { TemplateClicked(kitWithTemplate) as BrandViewEvent }
                    .toAppIntent()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        consumer(it)
                        // The pair is sent only for a premium template whose details have already
                        // arrived. If the click comes before the query returns, analytics receives
                        // null.
                        val purchasePrice = if (template.premium && priceMilliUnit != null && priceCurrencyCode != null) Pair(priceMilliUnit!!, priceCurrencyCode!!) else null
                        analytics.viewedTemplate(template, purchasePrice)
                        (itemView.context as Activity).apply {
                            // Premium tiles show the "owned" badge text when purchased, otherwise the queried price
                            startActivity(
                                    TemplatePreviewIntent(
                                            context = this,
                                            price = if (template.premium) if (templateStatusBadge.isVisible) templateStatusBadge.text.toString() else price else getString(R.string.template_tile_price_free),
                                            priceMilliUnit = priceMilliUnit,
                                            priceCurrencyCode = priceCurrencyCode
                                    )
                            )
                        }
                    }
        }

        fun unbind() {
            switcher.displayedChild = 0
            // clear() is used rather than dispose() so the same CompositeDisposable can still
            // accept subscriptions on the next bind().
            disposables.clear()
        }
    }
}
