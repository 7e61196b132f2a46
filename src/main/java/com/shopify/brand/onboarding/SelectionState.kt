package com.shopify.brand.onboarding

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Maintains the inclusion and/or exclusion list of selected items.
 * In normal inclusion-based mode, only items the user touches are included in the selection.
 * In exclusion-based mode, all items are included until the user touches them to deselect them.
 */
class SelectionState<TId : Serializable>() : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them. isSelecting must be set before
     * exclusionMode and the ids, because its setter calls reset(false), which would clear both.
     */
    constructor(parcel: Parcel) : this() {
        maxSize = parcel.readInt()
        // The length must match the two-element array that writeToParcel writes.
        val booleanArray = BooleanArray(2)
        parcel.readBooleanArray(booleanArray)
        isSelecting = booleanArray[0]
        exclusionMode = booleanArray[1]
        // Read in all the ids in our manual list. We must manually set these ids to the set
        // to ensure the type is correct
        val size = parcel.readInt()
        (0 until size).forEach {
            val id = parcel.readSerializable() as TId
            manualList.add(id)
        }
    }

    /**
     * ExclusionList means every item except deselectedItems is selected. InclusionList means only
     * selectedItems are selected.
     */
    sealed class SelectionReport {
        class ExclusionList<TId>(val deselectedItems: Set<TId>) : SelectionReport()
        class InclusionList<TId>(val selectedItems: Set<TId>) : SelectionReport()
    }

    private val isSelectingChangeListeners = mutableListOf<(Boolean) -> Unit>()
    private val selectionCountChangeListeners = mutableListOf<(Int) -> Unit>()
    private val selectionModeChangeListeners = mutableListOf<(Boolean) -> Unit>()
    /**
     * When true, manualList holds deselected ids. Otherwise it holds selected ids.
     */
    private var exclusionMode: Boolean = false
    private val manualList = mutableSetOf<TId>()

    /**
     * Adjust the maximum selectable items. Necessary if the contents of the view shrinks.
     */
    var maxSize: Int = 0
        set(value) {
            // Skipping equal values avoids notifying listeners when nothing changed.
            if (field == value) return
            field = value
            // In exclusion mode the selection count depends on the max size, so let listeners
            // know it has changed.
            if (exclusionMode) selectionCountChangeListeners.forEach { it(selectionCount) }
        }

    /**
     * In "exclusion mode", this is the count of items selected, or the count of items in the view
     * minus the count of items specifically excluded. In "inclusion mode", this is the count of
     * items specifically selected.
     */
    val selectionCount
        get() = if (exclusionMode) maxSize - manualList.size else manualList.size

    /**
     * If in "selecting mode" this will be true. In "exclusion mode" all items in the view are
     * selected until the user specifically deselects them.
     */
    var isSelecting: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            // Resetting when we change this value invalidates our current selection to avoid errors
            reset(false)
            // Listeners are notified after reset, so they see an empty inclusion-mode selection.
            isSelectingChangeListeners.forEach { it(value) }
        }

    fun addIsSelectingChangeListener(listener: (Boolean) -> Unit) {
        isSelectingChangeListeners.add(listener)
    }

    fun removeIsSelectingChangeListener(listener: (Boolean) -> Unit): Boolean =
            isSelectingChangeListeners.remove(listener)

    fun addSelectionCountChangeListener(listener: (Int) -> Unit) {
        selectionCountChangeListeners.add(listener)
    }

    fun removeSelectionCountChangeListener(listener: (Int) -> Unit): Boolean =
            selectionCountChangeListeners.remove(listener)

    fun addSelectionModeChangeListener(listener: (Boolean) -> Unit) {
        selectionModeChangeListeners.add(listener)
    }

    fun removeSelectionModeChangeListeners(listener: (Boolean) -> Unit): Boolean =
            selectionModeChangeListeners.remove(listener)

    fun selectAll() {
        if (!isSelecting) throw IllegalStateException("Cannot selectAll when not in selection mode")
        // An empty exclusion list makes selectionCount equal maxSize, e.g. 10 of 10. Listeners are
        // notified even if everything was already selected.
        reset(true)
        selectionCountChangeListeners.forEach { it(selectionCount) }
        selectionModeChangeListeners.forEach { it(true) }
    }

    fun deselectAll() {
        if (!isSelecting) throw IllegalStateException("Cannot deselectAll when not in selection mode")
        // Returns without notifying. If every item was excluded in exclusion mode, the mode is
        // left unchanged.
        if (0 == selectionCount) return
        reset(false)
        selectionCountChangeListeners.forEach { it(selectionCount) }
        selectionModeChangeListeners.forEach { it(false) }
    }

    /**
     * In exclusion mode a listed id is deselected. In inclusion mode a listed id is selected.
     */
    fun isSelected(id: TId) = exclusionMode xor manualList.contains(id)

    val areAllSelected
        get() = selectionCount == maxSize

    fun toggleSelection(id: TId): Boolean {
        if (!isSelecting) throw IllegalStateException("Cannot toggleSelection when not in selection mode")

        // Determine if we are adding the item to the manual list or removing it
        val isNotManual = id !in manualList

        // If this is going to grow the manual list (either selecting in inclusion mode, or
        // deselecting in exclusion mode), then we need to make sure we're not going above the
        // max allowed size
        if (isNotManual && manualList.size >= maxSize) throw IllegalStateException(
                "Cannot ${(if (exclusionMode) "de" else "")}" +
                        "select this item, because that would make the number of ${(if (exclusionMode) "de" else "")}" +
                        "selected items (${manualList.size + 1}) > the max number of items possible ($maxSize)."
        )
        // Only growth of manualList is checked against maxSize above. Removal always proceeds.
        if (isNotManual) {
            manualList.add(id)
        } else {
            manualList.remove(id)
        }
        // Let listeners know the selection count has changed
        selectionCountChangeListeners.forEach { it(selectionCount) }
        // The return value is the item's new selected state in either mode.
        return isSelected(id)
    }

    fun getSelectionReport(): SelectionReport {
        // toSet copies the ids, so later toggles don't change a report already handed out.
        return if (exclusionMode) SelectionReport.ExclusionList(manualList.toSet())
        else SelectionReport.InclusionList(manualList.toSet())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(maxSize)
        // Must stay in step with the order the Parcel constructor reads.
        dest.writeBooleanArray(booleanArrayOf(isSelecting, exclusionMode))
        // Write out all the ids to their manual list
        dest.writeInt(manualList.size)
        manualList.forEach {
            dest.writeSerializable(it)
        }
    }

    /**
     * Does not notify listeners. Callers decide which notifications to send.
     */
    private fun reset(shouldUseExclusionMode: Boolean) {
        manualList.clear()
        // Keep track of what "selection mode" we're in (this removes current list when we modify it)
        exclusionMode = shouldUseExclusionMode
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
     * Restored ids are typed as Serializable.
     */
    companion object CREATOR : Parcelable.Creator<SelectionState<in Serializable>> {
        override fun createFromParcel(parcel: Parcel): SelectionState<Serializable> = SelectionState(parcel)
        override fun newArray(size: Int): Array<SelectionState<in Serializable>?> = arrayOfNulls(size)
    }
}
