/*
 * Shows search suggestions in a RecyclerView and turns taps on them into SearchSubmitted intents.
 * bind replaces the whole list and redraws it. Each ViewHolder bolds part of its suggestion and
 * subscribes to clicks on its row, pushing into the adapter's shared subject, which intents()
 * exposes read-only. onViewRecycled clears a holder's click subscription before the holder is
 * reused.
 */
package com.shopify.brand.design.icon

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.IconSearchIntent
import com.shopify.brand.design.R
import com.shopify.brand.design.Suggestion
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class IconSearchAdapter @Inject constructor(
	private val inflater: LayoutInflater
) : RecyclerView.Adapter<IconSearchAdapter.ViewHolder>() {

	private var searchSuggestions: List<Suggestion> = emptyList()
	/**
	 * A PublishSubject emits only to current subscribers, so taps made before intents() is
	 * subscribed are lost.
	 */
	private val suggestionClickedSubject = PublishSubject.create<IconSearchIntent.SearchSubmitted>()

	fun bind(searchSuggestions: List<Suggestion>) {
		this.searchSuggestions = searchSuggestions
		// notifyDataSetChanged rebinds every visible row, because no per-item difference is
		// computed.
		notifyDataSetChanged()
	}

	fun intents(): Observable<IconSearchIntent.SearchSubmitted> {
		return suggestionClickedSubject.hide()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val view = inflater.inflate(R.layout.item_icon_search, parent, false)
		return ViewHolder(view)
	}

	override fun getItemCount(): Int {
		return searchSuggestions.size
	}

	override fun onViewRecycled(holder: ViewHolder) {
		holder.unbind()
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.bind(searchSuggestions[position], suggestionClickedSubject)
	}


	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val suggestionView: TextView by bindView(R.id.tv_search_suggestion)

		private val disposables = CompositeDisposable()

		fun bind(
			searchSuggestion: Suggestion,
			suggestionClickedSubject: PublishSubject<IconSearchIntent.SearchSubmitted>
		) {
			val boldSearchSuggestion = SpannableStringBuilder(searchSuggestion.suggestedTerm)
			// boldStartIndex and boldEndIndex must lie within suggestedTerm, with start not after
			// end, or setSpan throws. For example, the term "arrow" with indices 0 and 2 bolds
			// "ar".
			boldSearchSuggestion.setSpan(
				StyleSpan(Typeface.BOLD),
				searchSuggestion.boldStartIndex,
				searchSuggestion.boldEndIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE
			)
			suggestionView.text = boldSearchSuggestion

			// The lambda captures this bind's suggestion; unbind clears the subscription when the
			// holder is recycled.
			disposables += RxView.clicks(itemView).map(AnyToUnit)
				.subscribe {
					suggestionClickedSubject.onNext(IconSearchIntent.SearchSubmitted(searchSuggestion.suggestedTerm))
				}
		}

		fun unbind() {
			disposables.clear()
		}
	}
}
