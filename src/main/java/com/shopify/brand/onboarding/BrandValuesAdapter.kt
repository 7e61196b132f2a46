/*
 * Shows every BrandValue as a multi-select list of rows in a fixed display order and reports the
 * chosen values as a set. Each ViewHolder turns row clicks into calls to toggleSelection. That
 * method updates a SelectionState of row positions, refreshes the affected rows and publishes the
 * mapped set through a BehaviorSubject read via intents. Positions are indexes into the sorted
 * brandValues list, so that list links selection state, binding and the published values. OTHER is
 * exclusive: choosing it clears the rest, and choosing anything else clears it.
 */
package com.shopify.brand.onboarding

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.model.BrandValue
import com.shopify.brand.core.util.bindView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

class BrandValuesAdapter @Inject constructor(
        val inflater: LayoutInflater,
        val resources: Resources
) : RecyclerView.Adapter<BrandValuesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_brand_values, parent, false)
        // The holder gets a function reference rather than the adapter, so it can only report
        // which value was clicked.
        return ViewHolder(view, ::toggleSelection)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Selection is read by position on every bind, so refreshing a row after a toggle is
        // enough to update its selected look.
        holder.bind(resources, brandValues[position], selectedPositions.isSelected(position))
    }

    override fun getItemCount(): Int = brandValues.size

    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    /**
     * Sorted once with DISPLAY_COMPARATOR; every position held by the selection state refers to
     * this order.
     */
    private val brandValues = BrandValue.values().toList().sortedWith(DISPLAY_COMPARATOR)

    private val selectedPositions = SelectionState<Int>()

    /**
     * BehaviorSubject keeps the latest set, so a subscriber that joins after a selection change
     * still receives it.
     */
    private val selectedItemsEvent: BehaviorSubject<Set<BrandValue>> = BehaviorSubject.create()

    /**
     * Runs after brandValues is initialised, because initialisers run in declaration order, so its
     * size is available as the selection limit.
     */
    init {
        selectedPositions.isSelecting = true
        selectedPositions.maxSize = brandValues.size
    }

    fun intents(): Observable<Set<BrandValue>> = selectedItemsEvent.hide()

    // OTHER can't be selected together with any other value
    private fun toggleSelection(itemSelected: BrandValue) {
        val otherPosition = brandValues.indexOf(BrandValue.OTHER)
        // Example: with CALM and BOLD selected, tapping OTHER clears both and selects OTHER alone;
        // tapping OTHER again only deselects it.
        if (itemSelected == BrandValue.OTHER) {
            if (!selectedPositions.isSelected(otherPosition)) {
                selectedPositions.deselectAll()
                notifyDataSetChanged()
            }

            selectedPositions.toggleSelection(otherPosition)
            notifyItemChanged(otherPosition)
        } else {
            // Example: with OTHER selected, tapping CALM first drops OTHER, then toggles CALM on,
            // leaving just CALM.
            if (selectedPositions.isSelected(otherPosition)) {
                selectedPositions.toggleSelection(otherPosition)
                notifyItemChanged(otherPosition)
            }

            val index = brandValues.indexOf(itemSelected)
            selectedPositions.toggleSelection(index)
            notifyItemChanged(index)
        }

        publishSelectedIdentifiers()
    }

    private fun publishSelectedIdentifiers() {
        // Positions in the reported inclusion list are mapped back to BrandValue through
        // brandValues before the set is emitted.
        val inclusionList = selectedPositions.getSelectionReport()
                as SelectionState.SelectionReport.InclusionList<Int>

        selectedItemsEvent.onNext(
                inclusionList.selectedItems
                        .map { brandValues[it] }
                        .toSet()
        )
    }

    /**
     * Replaces the whole selection without applying the OTHER exclusivity rule, redraws all rows
     * and publishes the resulting set once.
     */
    fun setSelectedBrands(items: Collection<BrandValue>) {
        selectedPositions.deselectAll()
        items.forEach {
            val index = brandValues.indexOf(it)
            selectedPositions.toggleSelection(index)
        }
        notifyDataSetChanged()
        publishSelectedIdentifiers()
    }

    fun getBrandPosition(brandValue: BrandValue) = brandValues.indexOf(brandValue)

    class ViewHolder(itemView: View, private val itemSelectedCallback: (BrandValue) -> Unit) :
            RecyclerView.ViewHolder(itemView) {

        private val image: ImageView by bindView(R.id.iv_brand_value)
        private val title: TextView by bindView(R.id.tv_brand_title)

        private val disposables = CompositeDisposable()

        fun bind(res: Resources, brandValue: BrandValue, isSelected: Boolean) {
            title.text = res.getString(brandValue.displayName)
            image.setImageResource(brandValue.image)

            itemView.isSelected = isSelected

            // Each click reports the value bound here; unbind clears the subscription when the row
            // is recycled.
            disposables += itemView.clicks()
                    .subscribe {
                        itemSelectedCallback.invoke(brandValue)
                    }
        }

        fun unbind() {
            image.setImageDrawable(null)
            disposables.clear()
        }
    }

}

private val DISPLAY_COMPARATOR = object : Comparator<BrandValue> {

    private val ORDERING = arrayOf(BrandValue.VINTAGE, BrandValue.CREATIVE,
            BrandValue.MODERN, BrandValue.ELEGANT, BrandValue.INNOVATIVE,
            BrandValue.INDUSTRIAL, BrandValue.CLASSIC, BrandValue.CONSERVATIVE,
            BrandValue.NATURAL, BrandValue.FUTURISTIC, BrandValue.STRONG, BrandValue.BOLD,
            BrandValue.FRIENDLY, BrandValue.CALM, BrandValue.RELIABLE, BrandValue.ENERGETIC,
            BrandValue.YOUTHFUL, BrandValue.OTHER)

    // Sorts by each value's index in ORDERING. For example, VINTAGE (0) against OTHER (17) gives 0
    // - 17 = -17, so VINTAGE comes first.
    override fun compare(lhs: BrandValue, rhs: BrandValue) =
            ORDERING.indexOf(lhs) - ORDERING.indexOf(rhs)
}
