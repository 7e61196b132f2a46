/*
 * Shows each Kit as a row whose switcher starts on its first child. The row asks RasterizerRepo
 * for a bitmap sized from two dimension resources and flips to the image when that bitmap arrives.
 * Clicks on a row are debounced and emitted as TemplateClicked on one subject shared by all rows,
 * which intents() exposes. bind replaces the whole list. Each holder clears its subscriptions when
 * it is recycled, so a reused row starts fresh.
 */
package com.shopify.brand.select.template.pickTemplate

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

class PickTemplateAdapter @Inject constructor(
        private val inflater: LayoutInflater,
        private val rasterizerRepo: RasterizerRepo,
        val resources: Resources
) : RecyclerView.Adapter<PickTemplateAdapter.ViewHolder>(), MviAdapter<PickTemplateIntent> {
    /**
     * One subject is shared by every holder. hide() stops callers from casting the stream back to
     * a subject and pushing intents into it.
     */
    private val adapterIntents = PublishSubject.create<PickTemplateIntent>()
    override fun intents(): Observable<PickTemplateIntent> {
        return adapterIntents.hide()
    }

    private var previewKits: List<Kit> = listOf()

    fun bind(
            list: List<Kit>
    ) {
        this.previewKits = list
        // This rebinds every visible row, and each rebind enqueues a new rasterization for its
        // kit.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_pick_template, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // ViewHolder is a nested, not inner, class. It cannot read adapter fields, so the shared
        // subject, repo and resources are passed in here.
        holder.bind(previewKits[position], adapterIntents, rasterizerRepo, resources)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Disposing here means a bitmap that arrives late for the previous kit is not shown on the
        // reused row.
        holder.unbind()
    }

    override fun getItemCount(): Int = previewKits.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val TAG = PickTemplateAdapter::class.java.simpleName + ".ViewHolder"
        val switcher: ViewSwitcher by bindView(R.id.vs_template_preview)
        val preview: ImageView by bindView(R.id.iv_template_preview)
        /**
         * This collects the subscriptions made in bind. A holder can be bound many times, so these
         * are cleared in unbind.
         */
        private val disposables = CompositeDisposable()

        fun bind(
                previewKit: Kit,
                publishSubject: PublishSubject<PickTemplateIntent>,
                rasterizerRepo: RasterizerRepo,
                resources: Resources
        ) {
            val weakThis = WeakReference(this)

            // The row returns to the first child until this bind's bitmap succeeds.
            weakThis.get()?.switcher?.displayedChild = 0

            // This per-bind subject carries the BitmapResult from the repo. It is subscribed
            // before enqueueKit, so a result emitted right away is not lost.
            val subject = PublishSubject.create<BitmapResult>()
            subject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { bitmapResult ->
                        weakThis.get()?.let { viewHolder ->
                            when (bitmapResult) {
                                is BitmapResult.Success -> {
                                    viewHolder.switcher.displayedChild = 1
                                    viewHolder.preview.setImageBitmap(bitmapResult.bitmap)
                                }
                                is BitmapResult.Error -> logException(bitmapResult.error)
                            }
                        }
                    }
                    .also { disposables += it }

            // getDimension returns pixels as a float, and toInt truncates it, so 120.7 becomes
            // 120.
            val width = resources.getDimension(R.dimen.rasterizer_list_item_wv_width).toInt()
            val height = resources.getDimension(R.dimen.rasterizer_list_item_wv_height).toInt()
            rasterizerRepo.enqueueKit(KitToRasterize(previewKit, subject, width, height))

            itemView.clicks()
                    .debounce(250, TimeUnit.MILLISECONDS)
                    .map { PickTemplateIntent.TemplateClicked(previewKit) }
                    .doOnNext {
                        publishSubject.onNext(it)
                    }
                    .subscribe()
                    .also { disposables += it }
        }

        fun unbind() {
            switcher.displayedChild = 0
            // clear, unlike dispose, leaves the set usable for the next bind.
            disposables.clear()
        }
    }
}
