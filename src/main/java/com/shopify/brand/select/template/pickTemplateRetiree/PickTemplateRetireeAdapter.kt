/*
 * Shows a RecyclerView list of kits as template previews. Each row asks RasterizerRepo to render a
 * bitmap and turns row clicks into TemplateClicked intents on one shared subject. consume replaces
 * the whole list and redraws every row, while intents exposes the subject read-only. Each
 * ViewHolder keeps its own CompositeDisposable, which is cleared on every rebind and on recycle,
 * so a reused row stops reacting to its previous kit.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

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

import javax.inject.Inject

class PickTemplateRetireeAdapter @Inject constructor(
    private val inflater: LayoutInflater,
    private val rasterizerRepo: RasterizerRepo
) : RecyclerView.Adapter<PickTemplateRetireeAdapter.ViewHolder>(), MviAdapter<PickTemplateRetireeIntent> {

    /**
     * Starts empty, so getItemCount is 0 until the first consume call.
     */
    private var kits: List<Kit> = emptyList()

    /**
     * One subject is shared by every row, and intents() hides it so subscribers cannot emit into
     * it.
     */
    private val adapterIntents: PublishSubject<PickTemplateRetireeIntent> = PublishSubject.create()

    fun consume(kits: List<Kit>) {
        this.kits = kits
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    /**
     * Emits the list held at call time once and completes; later consume calls do not reach an
     * observable that already exists.
     */
    fun kits(): Observable<List<Kit>> = Observable.just(kits)

    override fun intents(): Observable<PickTemplateRetireeIntent> = adapterIntents.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_pick_template_retiree, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position indexes kits directly, so it relies on getItemCount matching the current list.
        holder.bind(kits[position], rasterizerRepo, adapterIntents)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Clearing here keeps a recycled row from applying a late bitmap or click from its old
        // kit.
        holder.unbind()
    }

    override fun getItemCount(): Int = kits.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewSwitcher: ViewSwitcher by bindView(R.id.vs_template_preview)
        val imageView: ImageView by bindView(R.id.iv_template_preview)

        /**
         * clear is used rather than dispose, so this container stays usable across many binds.
         */
        private val disposables = CompositeDisposable()

        fun bind(kit: Kit, rasterizerRepo: RasterizerRepo, intentSubject: PublishSubject<PickTemplateRetireeIntent>) {
            // Drops the previous bind's bitmap and click subscriptions before new ones are added.
            disposables.clear()

            val weakViewHolder = WeakReference(this)
            // Resets to child 0 until a bitmap arrives, so a reused row does not keep showing an
            // earlier preview.
            weakViewHolder.get()?.viewSwitcher?.displayedChild = 0
            val bitmapResultSubject = setUpBitmapResultStream(weakViewHolder)

            // The request carries the result subject, a pixel size from dimension resources, and a
            // function that copies the preview kit with this kit's colorSet.
            rasterizerRepo.enqueueKit(
                KitToRasterize(
                    kit,
                    bitmapResultSubject,
                    itemView.resources.getDimensionPixelSize(R.dimen.rasterizer_list_item_wv_width),
                    itemView.resources.getDimensionPixelSize(R.dimen.rasterizer_list_item_wv_height),
                    { previewKit -> previewKit.copy(colorSet = kit.colorSet) }
                )
            )

            // Each click emits TemplateClicked with the kit captured at bind time, and stream
            // errors are logged.
            disposables += itemView.clicks()
                .subscribe(
                    { intentSubject.onNext(PickTemplateRetireeIntent.TemplateClicked(kit)) },
                    { logException(it) }
                )
        }

        private fun setUpBitmapResultStream(weakViewHolder: WeakReference<ViewHolder>): PublishSubject<BitmapResult> {
            val bitmapResultSubject = PublishSubject.create<BitmapResult>()

            // Results move to the main thread before views are touched. Success switches to child
            // 1 and sets the bitmap, Error is only logged, and any other result is ignored.
            disposables += bitmapResultSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    weakViewHolder.get()?.let { holder ->
                        if (result is BitmapResult.Success) {
                            holder.viewSwitcher.displayedChild = 1
                            holder.imageView.setImageBitmap(result.bitmap)
                        } else if (result is BitmapResult.Error) {
                            logException(result.error)
                        }
                    }
                }
            // The rasterizer pushes into this subject, and results arriving after disposables is
            // cleared reach no subscriber.
            return bitmapResultSubject
        }

        fun unbind() {
            disposables.clear()
        }
    }
}
