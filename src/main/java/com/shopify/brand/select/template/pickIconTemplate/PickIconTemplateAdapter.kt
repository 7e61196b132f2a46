/*
 * Shows a list of kits as preview rows followed by one trailing browse-all button, and turns taps
 * on them into PickIconTemplateIntent values on one subject exposed through intents(). Calling
 * bind swaps in a new list and redraws every row. Each template row queues its kit with the
 * rasterizer repo together with a fresh subject, and flips its ViewSwitcher from the first child
 * to the image when a bitmap comes back through that subject. Recycling a template row resets the
 * switcher and drops that row's subscriptions.
 */
package com.shopify.brand.select.template.pickIconTemplate

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.MviAdapter
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.rasterizer.BitmapResult
import com.shopify.brand.core.rasterizer.KitToRasterize
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.util.bindView
import com.shopify.brand.select.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * View type for a kit preview row; onCreateViewHolder inflates the browse button layout for any
 * other value.
 */
private const val TYPE_TEMPLATE_PREVIEW = 0
private const val TYPE_BROWSE_BUTTON = 1

class PickIconTemplateAdapter @Inject constructor(
    private val inflater: LayoutInflater,
    private val rasterizerRepo: RasterizerRepo,
    val resources: Resources
): RecyclerView.Adapter<PickIconTemplateAdapter.ViewHolder>(), MviAdapter<PickIconTemplateIntent> {

    /**
     * Template rows push TemplateClicked into this subject, and the browse button feeds its clicks
     * straight into it; hide() keeps callers of intents() from emitting into it.
     */
    private val adapterIntents = PublishSubject.create<PickIconTemplateIntent>()
    override fun intents(): Observable<PickIconTemplateIntent> = adapterIntents.hide()

    private var previewKits: List<Kit> = emptyList()

    /**
     * The list is replaced whole and a full change is reported, so every bound row is bound again
     * and queues its kit for rasterizing again.
     */
    fun bind(list: List<Kit>) {
        this.previewKits = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_TEMPLATE_PREVIEW -> inflater.inflate(R.layout.row_pick_template, parent, false)
                .let { ViewHolder.TemplateViewHolder(it) }
        else -> inflater.inflate(R.layout.button_pick_icon_template_browse_all, parent, false)
                .let { ViewHolder.BrowseButtonViewHolder(it) }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.TemplateViewHolder -> {
                // Positions 0 to size-1 are template rows, so the position indexes previewKits
                // directly.
                val previewKit = previewKits[position]
                holder.bind(previewKit, adapterIntents, rasterizerRepo, inflater.context.resources)
            }
            is ViewHolder.BrowseButtonViewHolder -> holder.bind(adapterIntents)
        }
    }

    override fun onViewRecycled(holder: ViewHolder) = holder.unbind()

    /**
     * With 3 kits the count is 4 and position 3 is the button; an empty list still shows the
     * button alone.
     */
    override fun getItemCount(): Int = previewKits.size + 1 // One for our 'browse all' button

    override fun getItemViewType(position: Int): Int = if (isBrowseButton(position)) {
        TYPE_BROWSE_BUTTON
    } else {
        TYPE_TEMPLATE_PREVIEW
    }

    private fun isBrowseButton(position: Int) = position == previewKits.size

    /**
     * Sealed, so the when in onBindViewHolder covers both holder kinds without an else branch.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun unbind()

        class TemplateViewHolder(itemView: View) : ViewHolder(itemView) {

            private val switcher by bindView<ViewSwitcher>(R.id.vs_template_preview)
            private val preview by bindView<ImageView>(R.id.iv_template_preview)

            // Holds the rasterize and click subscriptions of the current bind; unbind clears them
            // so a recycled row stops reacting to its earlier kit.
            private val disposables = CompositeDisposable()

            // Each call adds two subscriptions. The click stream emits TemplateClicked only after
            // 250 ms pass with no further click, so a quick double tap gives one intent.
            fun bind(
                previewKit: Kit,
                publishSubject: PublishSubject<PickIconTemplateIntent>,
                rasterizerRepo: RasterizerRepo,
                resources: Resources
            ) {
                val weakReference = WeakReference(this)

                // Child 0 stays visible until this kit's bitmap arrives, even when the holder
                // still shows an earlier image.
                weakReference.get()?.switcher?.displayedChild = 0

                // Rasterize Preview
                val bitmapLoadedSubject = PublishSubject.create<BitmapResult>()
                // Results are moved to the main thread before views are touched; an Error is only
                // logged and leaves child 0 showing.
                disposables += bitmapLoadedSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        weakReference.get()?.apply {
                            when (result) {
                                is BitmapResult.Success -> {
                                    switcher.displayedChild = 1
                                    preview.setImageBitmap(result.bitmap)
                                }
                                is BitmapResult.Error -> logException(result.error)
                            }
                        }
                    }

                // getDimension returns pixels as a float and toInt truncates, so 120.75 becomes
                // 120.
                val previewWidth = resources.getDimension(R.dimen.rasterizer_list_item_wv_width).toInt()
                val previewHeight = resources.getDimension(R.dimen.rasterizer_list_item_wv_height).toInt()

                // The subject sent with the kit is the one subscribed above, so any result pushed
                // into it updates this holder.
                rasterizerRepo.enqueueKit(KitToRasterize(
                    previewKit,
                    bitmapLoadedSubject,
                    previewWidth,
                    previewHeight
                ))

                // Template Click
                disposables += itemView.clicks()
                    .debounce(250L, TimeUnit.MILLISECONDS)
                    .map { PickIconTemplateIntent.TemplateClicked(previewKit) }
                    .doOnNext { publishSubject.onNext(it) }
                    .subscribe()
            }

            // clear rather than dispose keeps the composite usable for the next bind.
            override fun unbind() {
                switcher.displayedChild = 0
                disposables.clear()
            }
        }

        class BrowseButtonViewHolder(itemView: View) : ViewHolder(itemView) {

            /**
             * No debounce here: every tap emits BrowseAllClicked.
             */
            fun bind(publishSubject: PublishSubject<PickIconTemplateIntent>) {
                itemView.clicks()
                    .map { PickIconTemplateIntent.BrowseAllClicked }
                    .subscribe(publishSubject)
            }

            /**
             * Nothing is held that needs releasing.
             */
            override fun unbind() = Unit
        }
    }
}
