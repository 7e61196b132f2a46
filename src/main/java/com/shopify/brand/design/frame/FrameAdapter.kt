/*
 * Shows one row per frame of a kit's template, each previewing the kit rendered with that frame,
 * and sends an edit intent for the frame when the row is tapped. consume stores the kit and its
 * frames and redraws every row. Binding a row queues a rasterize request whose bitmap comes back
 * through a subject, and the result is observed on the main thread. The ViewSwitcher starts on
 * child 0 and moves to child 1 once a bitmap arrives. Each holder keeps its subscriptions in a
 * CompositeDisposable, which is cleared on rebind and on recycle.
 */
package com.shopify.brand.design.frame

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Frame
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.rasterizer.BitmapResult
import com.shopify.brand.core.rasterizer.KitToRasterize
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppIntentConsumer
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference

import javax.inject.Inject

class FrameAdapter @Inject constructor(
    private val inflater: LayoutInflater,
    private val consumer: AppIntentConsumer,
    private val analytics: Analytics,
    private val rasterizerRepo: RasterizerRepo
) : RecyclerView.Adapter<FrameAdapter.ViewHolder>() {

    /**
     * Set only by consume. Since frames starts empty, the item count is zero and no row binds
     * before this is set.
     */
    private lateinit var kit: Kit
    private var frames: List<Frame> = emptyList()

    /**
     * Replaces every row at once. For example, a template with three frames gives three rows, each
     * previewing this same kit.
     */
    fun consume(kit: Kit) {
        frames = kit.template.frames
        this.kit = kit
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_edit_frame, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val frame = frames[position]
        // The consumer is passed as a function reference, so the holder depends only on a function
        // that takes an AppIntent.
        holder.bind(frame, kit, consumer::consume, this.analytics, this.rasterizerRepo)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    override fun getItemCount() = frames.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val viewSwitcher: ViewSwitcher by bindView(R.id.vs_template_preview)
        val preview: ImageView by bindView(R.id.iv_template_preview)
        /**
         * Holds this row's bitmap and click subscriptions. It is cleared rather than disposed, so
         * the same container is reused across binds.
         */
        var disposables = CompositeDisposable()

        fun bind(
            frame: Frame,
            kit: Kit,
            consumer: (AppIntent) -> Unit,
            analytics: Analytics,
            rasterizerRepo: RasterizerRepo
        ) {
            // Drops the previous bind's subscriptions, so a slow result or a click handler from an
            // earlier frame cannot reach this reused row.
            disposables.clear()
            viewSwitcher.displayedChild = 0

            val holderRef = WeakReference(this)
            holderRef.get()?.viewSwitcher?.displayedChild = 0
            val bitmapSubject = PublishSubject.create<BitmapResult>()
            // The bitmap is applied on the main thread, because view changes must happen there.
            disposables += bitmapSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe { bitmapResult ->
                    holderRef.get()?.let {
                        // An error is only logged, so the row stays on child 0.
                        when (bitmapResult) {
                            is BitmapResult.Error -> logException(bitmapResult.error)
                            is BitmapResult.Success -> {
                                it.viewSwitcher.displayedChild = 1
                                it.preview.setImageBitmap(bitmapResult.bitmap)
                            }
                        }
                    }
                }

            // The edit lambda copies the kit with this row's frame, so every row renders the same
            // kit and differs only by frame. The width and height are dimension resources
            // truncated to whole pixels.
            rasterizerRepo.enqueueKit(
                KitToRasterize(
                    kit = kit,
                    bitmapLoadedSubject = bitmapSubject,
                    width = itemView.resources.getDimension(
                        com.shopify.brand.select.R.dimen.rasterizer_list_item_wv_width
                    ).toInt(),
                    height = itemView.resources.getDimension(
                        com.shopify.brand.select.R.dimen.rasterizer_list_item_wv_height
                    ).toInt(),
                    edit = { previewKit -> previewKit.copy(frame = frame) }
                )
            )


            // A tap emits an EditFrame intent for the frame bound to this row.
            disposables += RxView.clicks(itemView)
                .map(AnyToUnit)
                .map { AppIntent.EditFrame(frame) }
                .subscribe {
                    consumer(it)
                    // This cast requires the row's context to be an Activity. That activity is
                    // finished after the intent has been delivered.
                    val activity = itemView.context as Activity
                    activity.finish()
                }
        }

        /**
         * Called from onViewRecycled, so a recycled row stops receiving preview results and click
         * events.
         */
        fun unbind() = disposables.clear()
    }
}
