/*
 * Shows every LogoUsage as a selectable row, in a fixed display order, and reports the chosen
 * usages as onboarding intents. A row click goes from the ViewHolder's click subscription to
 * toggleSelection, which updates the position-based SelectionState, refreshes the affected rows
 * and then publishes the full current set of identifiers through a BehaviorSubject. OTHER is
 * exclusive: choosing it clears every other choice, and choosing anything else clears it.
 * setSelectedItems restores a saved selection along the same publishing path.
 */
package com.shopify.brand.onboarding

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.model.LogoUsage
import com.shopify.brand.core.model.LogoUsage.*
import com.shopify.brand.core.util.bindView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

class LogoUsageAdapter @Inject constructor(val inflater: LayoutInflater,
                                           val resources: Resources) : RecyclerView.Adapter<LogoUsageAdapter.ViewHolder>() {
    /**
     * Selection is stored by index into this sorted list, so every position lookup goes through
     * data.indexOf.
     */
    private val data: List<LogoUsage> = LogoUsage.values().sortedWith(DISPLAY_COMPARATOR)
    val selectedPositions: SelectionState<Int> = SelectionState()
    /**
     * A BehaviorSubject replays the latest published selection to a subscriber that arrives later.
     */
    val subject: BehaviorSubject<OnboardingIntent> = BehaviorSubject.create<OnboardingIntent>()

    init {
        selectedPositions.isSelecting = true
        // Set to the number of rows, so the limit can never keep all usages from being selected at
        // once.
        selectedPositions.maxSize = data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_pick_logo_usage, parent, false)
        return ViewHolder(view, this::toggleSelection)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(resources, data[position], selectedPositions.isSelected(position))
    }

    override fun getItemCount() = data.size

    /**
     * Drops the row's click subscription so a recycled view no longer reports the usage it showed
     * before.
     */
    override fun onViewRecycled(holder: ViewHolder) = holder.unbind()

    /**
     * hide() stops callers from casting the stream back to the subject and pushing their own
     * intents.
     */
    fun intents(): Observable<OnboardingIntent> = subject.hide()

    /**
     * Starts from an empty selection, so each usage in items is toggled from off to on.
     */
    fun setSelectedItems(items: Collection<LogoUsage>) {
        selectedPositions.deselectAll()
        items.forEach {
            val index = data.indexOf(it)
            selectedPositions.toggleSelection(index)
        }
        notifyDataSetChanged()
        publishSelectedIdentifiers()
    }

    /**
     * Example: with ONLINE_STORE and ADS_SOCIAL selected, clicking OTHER clears both and selects
     * only OTHER; clicking OTHER again turns it off; clicking PRINT_SWAG while OTHER is on turns
     * OTHER off and PRINT_SWAG on.
     */
    private fun toggleSelection(itemSelected: LogoUsage) {
        val other = data.indexOf(OTHER)
        if (itemSelected == OTHER) {
            if (!selectedPositions.isSelected(other)) {
                selectedPositions.deselectAll()
                // A full refresh is needed because deselectAll may have cleared rows anywhere in
                // the list.
                notifyDataSetChanged()
            }
            selectedPositions.toggleSelection(other)
            notifyItemChanged(other)
        } else {
            // The user clicked on an item that wasn't "OTHER" we need to make sure to de-select other
            // if it is selected then select the item they clicked
            if (selectedPositions.isSelected(other)) {
                selectedPositions.toggleSelection(other)
                notifyItemChanged(other)
            }
            val clickIndex = data.indexOf(itemSelected)
            selectedPositions.toggleSelection(clickIndex)
            notifyItemChanged(clickIndex)
        }
        publishSelectedIdentifiers()
    }

    private fun publishSelectedIdentifiers() {
        // The cast relies on isSelecting = true in init. Positions are mapped back to identifiers,
        // and the set drops order.
        val list = (selectedPositions.getSelectionReport() as SelectionState.SelectionReport.InclusionList<Int>).selectedItems
        subject.onNext(OnboardingIntent.LogoUsagesIntent(list.map { data[it].identifier }.toSet()))
    }

    /**
     * The callback receives the LogoUsage bound to the row rather than the row's position.
     */
    class ViewHolder(itemView: View, val itemSelectedCallback: (LogoUsage) -> Unit) : RecyclerView.ViewHolder(itemView) {
        val title: TextView by bindView(R.id.tv_logo_usage)
        val icon: ImageView by bindView(R.id.iv_logo_usage_icon)
        val checkmark: ImageView by bindView(R.id.iv_logo_usage_checkmark)
        var disposables: CompositeDisposable = CompositeDisposable()

        fun bind(res: Resources, source: LogoUsage, isSelected: Boolean) {
            title.text = res.getString(source.displayName)
            icon.setImageResource(source.icon)
            itemView.isSelected = isSelected
            // mutate() gives this row's checkmark its own drawable state, so tinting it does not
            // change drawables shared with other views.
            DrawableCompat.setTintList(DrawableCompat.wrap(checkmark.drawable).mutate(),
                                       ResourcesCompat.getColorStateList(res, R.color.icon_selector, null))
            // Clearing first keeps a rebound row from holding an older click subscription that
            // would still report its previous usage.
            disposables.clear()
            disposables += RxView.clicks(itemView).map(AnyToUnit)
                    .subscribe { itemSelectedCallback(source) }
        }

        fun unbind() {
            disposables.clear()
        }
    }
}

/**
 * Sorts by position in ORDERING: compare(ONLINE_STORE, OTHER) is 0 - 6 = -6, so ONLINE_STORE comes
 * first. A value absent from ORDERING gets index -1 and sorts ahead of all listed ones.
 */
private val DISPLAY_COMPARATOR = object : Comparator<LogoUsage> {
    private val ORDERING = arrayOf(LogoUsage.ONLINE_STORE, ADS_SOCIAL,
                                   PRINT_SWAG, BUSINESS_CARDS,
                                   LARGE_SURFACES, BRICK_AND_MORTAR,
                                   OTHER)

    override fun compare(lhs: LogoUsage, rhs: LogoUsage): Int {
        return ORDERING.indexOf(lhs) - ORDERING.indexOf(rhs)
    }
}
