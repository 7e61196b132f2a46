/*
 * Shows a list of kits as rows whose previews are rendered in the background with each row's own
 * color set, and turns row taps into color-set intents. consume replaces the list and rebinds
 * every row. Each bind clears the holder's old subscriptions, shows the placeholder, queues a
 * rasterization whose result subject is observed on the main thread, and wires clicks into the
 * shared intent subject. onViewRecycled clears those subscriptions so late results and clicks
 * never reach a reused row.
 */
package com.shopify.brand.design.color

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
import com.shopify.brand.design.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import javax.inject.Inject

class EditColorAdapter @Inject constructor(
    private val inflater: LayoutInflater,
    private val rasterizerRepo: RasterizerRepo
) : RecyclerView.Adapter<EditColorAdapter.ViewHolder>(), MviAdapter<EditColorIntent> {

  /**
   * Shared by every bound holder; all row clicks are pushed into this one subject.
   */
  private val adapterIntents = PublishSubject.create<EditColorIntent>()
  private var kits = listOf<Kit>()

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val viewSwitcher by bindView<ViewSwitcher>(R.id.vs_template_preview)
    private val imageView by bindView<ImageView>(R.id.iv_template_preview)
    private val disposables = CompositeDisposable()

    fun bind(kit: Kit, rasterizerRepo: RasterizerRepo, intentSubject: PublishSubject<EditColorIntent>) {
      // A reused holder still has the previous kit's bitmap and click subscriptions, so they are
      // dropped before new ones are added.
      disposables.clear()
      val weakViewHolder = WeakReference(this)
      // Show the placeholder child until the rasterized preview arrives
      weakViewHolder.get()?.apply {
        viewSwitcher.displayedChild = 0
      }
      val bitmapResultSubject = setUpBitmapResultStream(weakViewHolder)
      val kitWidth = itemView.resources.getDimensionPixelSize(R.dimen.rasterizer_list_item_wv_width)
      val kitHeight = itemView.resources.getDimensionPixelSize(R.dimen.rasterizer_list_item_wv_height)

      rasterizerRepo.enqueueKit(KitToRasterize(
          kit = kit,
          bitmapLoadedSubject = bitmapResultSubject,
          width = kitWidth,
          height = kitHeight,
          edit = { previewKit ->
            previewKit.copy(colorSet = kit.colorSet)
          }
      ))

      // Emits the color set captured for this bind, so after a rebind the tap reports the new
      // kit's colors.
      val clickDisposable = itemView.clicks()
          .subscribe({
            intentSubject.onNext(EditColorIntent.ColorSetClicked(kit.colorSet))
          }, ::logException)
      disposables += clickDisposable
    }

    private fun setUpBitmapResultStream(weakViewHolder: WeakReference<ViewHolder>): PublishSubject<BitmapResult> {
      val bitmapResultSubject = PublishSubject.create<BitmapResult>()
      val bitmapDisposable = bitmapResultSubject
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe { bitmapResult ->
            weakViewHolder.get()?.apply {
              // Only Success reveals the image child; on Error the failure is logged and the
              // placeholder stays visible.
              when (bitmapResult) {
                is BitmapResult.Success -> {
                  viewSwitcher.displayedChild = 1
                  imageView.setImageBitmap(bitmapResult.bitmap)
                }
                is BitmapResult.Error -> logException(bitmapResult.error)
              }
            }
          }
      // Tracked with the click subscription, so clear() in bind or unbind stops a pending result
      // from updating this view.
      disposables += bitmapDisposable
      return bitmapResultSubject
    }

    fun unbind() {
      disposables.clear()
    }
  }

  fun consume(kits: List<Kit>) {
    this.kits = kits
    notifyDataSetChanged()
  }

  /**
   * hide() returns the subject as a plain Observable, so callers can subscribe but cannot push
   * intents.
   */
  override fun intents(): Observable<EditColorIntent> =
      adapterIntents.hide()
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
      inflater.inflate(R.layout.row_edit_color, parent, false).let(::ViewHolder)
  override fun onBindViewHolder(holder: ViewHolder, position: Int) =
      holder.bind(kits[position], rasterizerRepo, adapterIntents)
  override fun onViewRecycled(holder: ViewHolder) =
      holder.unbind()
  override fun getItemCount(): Int = kits.count()
}
