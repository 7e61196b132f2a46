/*
 * Shows kits as RecyclerView rows, each rendering a preview bitmap through the rasterizer and
 * turning row clicks into intents. consume swaps the list, and onBindViewHolder hands each holder
 * its kit, the shared repo and the adapter's single intent subject. Each holder owns a
 * CompositeDisposable that is cleared on rebind and on recycle, so a reused row drops the previous
 * kit's render and click subscriptions. Rendered bitmaps arrive on a fresh subject per bind and
 * are applied on the main thread.
 */
package com.shopify.brand.design.layout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.MviAdapter
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.rasterizer.BitmapResult
import com.shopify.brand.core.rasterizer.KitToRasterize
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import javax.inject.Inject

class LayoutAdapter @Inject constructor(
        private val inflater: LayoutInflater,
        private val rasterizerRepo: RasterizerRepo
) : RecyclerView.Adapter<LayoutAdapter.ViewHolder>(), MviAdapter<EditLayoutIntent> {

    private var kits: List<Kit> = listOf()

    /**
     * Replaces the list wholesale without diffing, so every visible row rebinds and enqueues a new
     * render.
     */
    fun consume(kits: List<Kit>) {
        this.kits = kits
        notifyDataSetChanged()
    }

    private val adapterIntents = PublishSubject.create<EditLayoutIntent>()
    /**
     * hide() exposes the subject only as an Observable, so callers cannot push intents into it.
     */
    override fun intents(): Observable<EditLayoutIntent> = adapterIntents.hide()


    override fun getItemCount(): Int = kits.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.row_edit_layout, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // All holders share one subject, so clicks from every row merge into the stream returned
        // by intents().
        holder.bind(kits[position], rasterizerRepo, adapterIntents)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // Cancels the row's subscriptions so a recycled view cannot receive a bitmap or click
        // meant for its old kit.
        holder.unbind()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewSwitcher: ViewSwitcher by bindView(R.id.vs_template_preview)
        val preview: ImageView by bindView(R.id.iv_template_preview)

        var disposables = CompositeDisposable()

        fun bind(kit: Kit, rasterizerRepo: RasterizerRepo, intentSubject: PublishSubject<EditLayoutIntent>) {
            // Drops subscriptions from an earlier bind before adding new ones; without this a
            // reused holder could show a stale kit's bitmap.
            disposables.clear()
            val viewHolderRef = WeakReference(this)
            // Child 0 stays visible until a successful bitmap switches the row to child 1.
            viewHolderRef.get()?.viewSwitcher?.displayedChild = 0
            val bitmapSubject = setUpBitmapResultStream(viewHolderRef)

            // getDimension returns pixels as a float and toInt truncates, so 120.7 becomes 120.
            val kitWidth = itemView.resources.getDimension(com.shopify.brand.select.R.dimen.rasterizer_list_item_wv_width).toInt()
            val kitHeight = itemView.resources.getDimension(com.shopify.brand.select.R.dimen.rasterizer_list_item_wv_height).toInt()
            // The preview is rendered with this row's layout applied to the kit
            val kitToRasterize = KitToRasterize(kit, bitmapSubject, kitWidth, kitHeight, { k -> k.copy(layout = kit.layout) })
            rasterizerRepo.enqueueKit(kitToRasterize)

            // Each click emits LayoutClicked with this row's layout; errors are logged rather than
            // thrown.
            disposables += RxView.clicks(itemView)
                    .map(AnyToUnit)
                    .subscribe({ intentSubject.onNext(EditLayoutIntent.LayoutClicked(kit.layout)) }, ::logException)
        }

        private fun setUpBitmapResultStream(weakViewHolder: WeakReference<ViewHolder>): PublishSubject<BitmapResult> {
            val bitmapSubject: PublishSubject<BitmapResult> = PublishSubject.create()
            // Kept in the holder's disposables so unbind or the next bind stops results from
            // reaching this row.
            disposables += bitmapSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        val viewHolder = weakViewHolder.get() ?: return@subscribe
                        when (result) {
                            is BitmapResult.Success -> {
                                viewHolder.viewSwitcher.displayedChild = 1
                                viewHolder.preview.setImageBitmap(result.bitmap)
                            }
                            is BitmapResult.Error -> {
                                // On error the switcher stays on child 0 and no image is set.
                                logException(result.error)
                            }
                        }
                    }
            return bitmapSubject
        }

        fun unbind() {
            disposables.clear()
        }
    }
}
