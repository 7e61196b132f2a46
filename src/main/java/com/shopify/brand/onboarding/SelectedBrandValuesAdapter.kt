/*
 * Shows the chosen brand values as chips and reports taps through selectedBrandValueSubject.
 * setSelectedItems replaces the backing list and redraws every row. Each bound holder subscribes
 * to its view's clicks and forwards its BrandValue, and that subscription is cleared when the
 * holder is recycled.
 */
package com.shopify.brand.onboarding

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.model.BrandValue
import com.shopify.brand.core.util.bindView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class SelectedBrandValuesAdapter @Inject constructor(
    val inflater: LayoutInflater,
    val resources: Resources) :
    RecyclerView.Adapter<SelectedBrandValuesAdapter.ViewHolder>() {

  class ViewHolder(itemView: View, val adapter: SelectedBrandValuesAdapter) :
      RecyclerView.ViewHolder(itemView) {
    val title: TextView by bindView(R.id.chip_text)
    val disposables = CompositeDisposable()

    fun bind(resources: Resources, source: BrandValue) {
      title.text = resources.getString(source.displayName)
      // The subscription is kept in disposables so that onViewRecycled can drop it before the
      // holder is bound to a different value.
      disposables += RxView.clicks(itemView)
          .map(AnyToUnit)
          .subscribe({ adapter.selectedBrandValueSubject.onNext(source) })
    }

    fun unBind() {
      disposables.clear()
    }
  }

  var selectedItems = ArrayList<BrandValue>()
  val selectedBrandValueSubject: PublishSubject<BrandValue> = PublishSubject.create()

  override fun onCreateViewHolder(parent: ViewGroup,
                                  type: Int) =
      ViewHolder(inflater.inflate(R.layout.item_chip, parent, false), this)

  override fun getItemCount() = selectedItems.size

  override fun onBindViewHolder(holder: ViewHolder,
                                position: Int) =
      holder.bind(resources, selectedItems[position])

  override fun onViewRecycled(holder: ViewHolder) = holder.unBind()

  /**
   * Copies the set in its iteration order. An empty set empties the list, and notifyDataSetChanged
   * rebinds all rows.
   */
  fun setSelectedItems(items: Set<BrandValue>) {
    this.selectedItems.clear()
    this.selectedItems.addAll(items)
    notifyDataSetChanged()
  }
}
