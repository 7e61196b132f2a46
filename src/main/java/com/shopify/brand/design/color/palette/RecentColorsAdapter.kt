/*
 * A RecyclerView adapter for the recent colors strip. It holds color ints in a LinkedList and
 * inflates one tile row per item. All item clicks feed a single PublishSubject. Replacing data
 * refreshes every row, while addFirst prepends one color and reports a single insertion at 0.
 */
package com.shopify.brand.design.color.palette

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.LinkedList
import javax.inject.Inject

class RecentColorsAdapter @Inject constructor(
    val inflater: LayoutInflater
) : RecyclerView.Adapter<RecentColorsAdapter.ViewHolder>() {

    @ColorInt
    var data: LinkedList<Int> = LinkedList()
        set(value) {
            field = value
            // A full replacement cannot say which rows changed, so every row is rebound.
            notifyDataSetChanged()
        }
    private val colorClickedSubject: PublishSubject<Int> = PublishSubject.create()

    fun addFirst(@ColorInt color: Int) {
        data.addFirst(color)
        // This reports exactly one insertion at index 0, matching addFirst, so existing rows shift
        // rather than rebind.
        notifyItemInserted(0)
    }

    fun colorClicks(): Observable<Int> {
        // hide() exposes only the Observable side, so subscribers cannot push values into the
        // subject.
        return colorClickedSubject.hide()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every holder shares the same subject, so clicks from all rows merge into one stream.
        return ViewHolder(inflater.inflate(R.layout.row_recent_colors, parent, false), colorClickedSubject)
    }

    override fun getItemCount(): Int = data.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    class ViewHolder(itemView: View, private val colorClicks: PublishSubject<Int>) : RecyclerView.ViewHolder(itemView) {
        private val tile: RecentColorTile by bindView(R.id.recentColorTile)

        fun bind(@ColorInt color: Int) {
            // The click stream reads tile.color when the click happens, not the value passed here,
            // so a recycled holder emits whatever color it currently shows.
            tile.color = color

            // Emit recentColorTile color when itemView is clicked
            RxView.clicks(itemView).map(AnyToUnit).map { tile.color }.subscribe(colorClicks)
        }
    }
}
