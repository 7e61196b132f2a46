/*
 * Feeds a RecyclerView with one row per ExportSet, with an optional rating prompt row at position
 * 0 before them. consume() supplies the sets and the Kit, and it must run before any row binds
 * because kit is lateinit. Whether the prompt shows is read from ratingState on every count, type
 * and bind query, so export rows sit one position lower while it shows. Each holder keeps its Rx
 * subscriptions in a CompositeDisposable, which is cleared when the view is recycled.
 */
package com.shopify.brand.assetExport.list

import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.domain.svg.loadChildKit
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportSetIcon
import com.shopify.brand.core.model.ExportSetTitle
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.progress.RatingState
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.util.bindView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/**
 * These are the view type ids returned by getItemViewType; onCreateViewHolder builds a rating row
 * only for TYPE_RATING and an export row for any other value.
 */
const val TYPE_EXPORT_SET = 20
const val TYPE_RATING = 10

class ExportListAdapter(
  val consumer: (NavIntent) -> Unit,
  private val ratingState: Observable<RatingState>
) : RecyclerView.Adapter<ExportListAdapter.ViewHolder>() {

  private lateinit var kit: Kit
  private var exportSets = listOf<ExportSet>()

  /**
   * Replaces the whole list and rebinds every row, since there is no diffing, so a call with
   * identical data still redraws everything.
   */
  fun consume(exportSets: List<ExportSet>, kit: Kit) {
    this.exportSets = exportSets
    this.kit = kit
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    return if (viewType == TYPE_RATING) {
      ViewHolder.RatingViewHolder(RatingPromptView(parent.context))
    } else {
      ViewHolder.ExportSetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_export_list, parent, false))
    }
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    when (holder) {
      is ViewHolder.ExportSetViewHolder -> {
        // The rating prompt occupies the first row when shown
        if (shouldShowRatingPrompt()) {
          // Shift by one to skip the prompt row, so adapter position 3 shows exportSets[2].
          holder.bind(exportSets[position - 1], kit, consumer)
        } else {
          holder.bind(exportSets[position], kit, consumer)
        }
      }
      is ViewHolder.RatingViewHolder -> {
        // Removes row 0 once the prompt finishes; the item count only agrees with this if the
        // first value of ratingState is DONE or SEEN by then.
        holder.bind { notifyItemRemoved(0) }
      }
    }
  }

  override fun onViewRecycled(holder: ViewHolder) {
    holder.unbind()
  }

  /**
   * With 5 sets and the prompt showing, this returns 6.
   */
  override fun getItemCount() = exportSets.size + (if (shouldShowRatingPrompt()) 1 else 0)

  override fun getItemViewType(position: Int) =
    if (shouldShowRatingPrompt() && position == 0) TYPE_RATING
    else TYPE_EXPORT_SET

  private fun shouldShowRatingPrompt(): Boolean {
    // Blocks the calling thread until ratingState yields a value; firstOrError makes this throw if
    // the stream completes without emitting.
    val state = ratingState.firstOrError().blockingGet()
    return state != RatingState.DONE && state != RatingState.SEEN
  }

  sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    protected val disposables = CompositeDisposable()

    fun unbind() {
      disposables.clear()
    }

    class RatingViewHolder(itemView: View) : ViewHolder(itemView) {
      private val ratingView = itemView as RatingPromptView

      fun bind(finish: () -> Unit) {
        disposables += ratingView.bind()
        disposables += ratingView.finishStream().subscribe { finish() }
      }
    }

    class ExportSetViewHolder(itemView: View) : ViewHolder(itemView) {
      val preview by bindView<WebView>(R.id.twv_export_list_preview)
      val icon by bindView<CardView>(R.id.cv_list_icon)
      val title by bindView<TextView>(R.id.tv_export_list_title)

      fun bind(
        exportSet: ExportSet,
        kit: Kit,
        consumer: (NavIntent) -> Unit
      ) {
        // Drops the previous set's click and preview subscriptions, so a rebound holder doesn't
        // fire for both sets.
        disposables.clear()
        // Falls back to the MY_LOGO icon when the set has no matching icon.
        val icon = ExportSetIcon.find(exportSet) ?: ExportSetIcon.MY_LOGO
        this.icon.foreground = VectorDrawableCompat.create(itemView.resources, icon.drawableId, null)

        // Renders the set's first preview with the kit, so previews must not be empty.
        disposables += preview.loadChildKit(exportSet.previews[0], kit).subscribe()

        disposables += itemView.clicks()
          .map { NavIntent.NavExportDetail(exportSet.type) }
          .subscribe(consumer)
        val exportSetTitle = ExportSetTitle.find(exportSet) ?: ExportSetTitle.LOGO
        title.text = itemView.resources.getString(exportSetTitle.displayResId)
      }
    }
  }
}
