/*
 * Shows a fixed set of industries as single-choice rows and emits a pick intent whenever one is
 * tapped. Each ViewHolder keeps a reference to the adapter, reads selectedIndustryId when binding
 * to set the selected look, and routes clicks to handleSelection. handleSelection toggles the
 * selected id and publishes it with a flag through a BehaviorSubject. It then redraws every row so
 * that both the previous and the new selection update.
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
import com.shopify.brand.core.model.Industry
import com.shopify.brand.core.model.Industry.*
import com.shopify.brand.core.util.bindView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

import javax.inject.Inject

class IndustryAdapter @Inject constructor(
        val inflater: LayoutInflater,
        val resources: Resources
) : RecyclerView.Adapter<IndustryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_pick_industry, parent, false)
        // Passing the adapter lets each holder read the current selection and call back into
        // handleSelection.
        return ViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(resources, industries[position])
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = industries.size

    /**
     * Only SHOWN_INDUSTRIES are listed, in DISPLAY_COMPARATOR order; industries named in ORDERING
     * but absent from that array never appear.
     */
    private val industries = SHOWN_INDUSTRIES.sortedWith(DISPLAY_COMPARATOR)

    /**
     * NO_SELECTION means no industry is picked. Toggling the picked industry again restores it.
     */
    var selectedIndustryId: String = NO_SELECTION

    val industryClickedIntentSubject: BehaviorSubject<OnboardingIntent.PickedIndustryIntent> = BehaviorSubject.create()
    /**
     * Exposed as the broader OnboardingIntent type; hide keeps subscribers from casting back to
     * the subject and emitting into it.
     */
    fun intents(): Observable<OnboardingIntent> = industryClickedIntentSubject
            .cast(OnboardingIntent::class.java)
            .hide()

    fun handleSelection(industryId: String) {
        val isSelected = toggleIndustry(industryId)
        // After a deselect this emits NO_SELECTION with false; after a pick it emits the new id
        // with true. A full refresh follows because both the old and the new row change state.
        industryClickedIntentSubject.onNext(OnboardingIntent.PickedIndustryIntent(selectedIndustryId, isSelected))
        notifyDataSetChanged()
    }

    // Picking the selected industry again resets the selection to the default
    private fun toggleIndustry(industryId: String): Boolean =
            if (industryId == selectedIndustryId) {
                selectedIndustryId = NO_SELECTION
                false
            } else {
                selectedIndustryId = industryId
                true
            }

    class ViewHolder(itemView: View, val industryAdapter: IndustryAdapter) :
            RecyclerView.ViewHolder(itemView) {

        private val image: ImageView by bindView(R.id.iv_industry_preview)
        private val title: TextView by bindView(R.id.tv_industry_title)

        private val disposables = CompositeDisposable()

        fun bind(res: Resources, industry: Industry) {
            title.text = res.getString(industry.displayName)
            image.setImageResource(industry.image)

            // Example: when selectedIndustryId equals FASHION's identifier, only the FASHION row
            // is marked selected.
            itemView.isSelected = industry.identifier == industryAdapter.selectedIndustryId

            // Clearing first keeps a rebound holder from accumulating more than one click
            // subscription.
            disposables.clear()
            disposables += itemView.clicks().subscribe {
                industryAdapter.handleSelection(industry.identifier)
            }
        }

        fun unbind() {
            image.setImageDrawable(null)
            disposables.clear()
        }
    }

}

/**
 * Stored in selectedIndustryId when nothing is picked. It must not equal any industry identifier,
 * or bind would mark that row as selected.
 */
const val NO_SELECTION = "Default"

private val SHOWN_INDUSTRIES = arrayOf(ART_AND_PHOTOS,
                                       CHILDREN,
                                       FASHION,
                                       FOOD_AND_DRINK,
                                       GAMES,
                                       GIFTS_COLLECTIBLES,
                                       HEALTH,
                                       HOME_AND_GARDEN,
                                       NONE_OF_THE_ABOVE,
                                       PETS,
                                       SERVICES,
                                       SPORT_AND_REC,
                                       TECH)

private val DISPLAY_COMPARATOR = object : Comparator<Industry> {
    private val ORDERING = arrayOf(FASHION, HEALTH, HOME_AND_GARDEN,
                                   FOOD_AND_DRINK, SPORT_AND_REC, GIFTS_COLLECTIBLES,
                                   TECH, ART_AND_PHOTOS, SERVICES,
                                   GAMES, CHILDREN, PETS,
                                   AUTOMOTIVE, EDUCATION, CHARITABLE_CAUSES,
                                   NONE_OF_THE_ABOVE)

    // Example: FASHION (0) against TECH (6) gives -6, so FASHION is listed before TECH.
    override fun compare(lhs: Industry, rhs: Industry): Int {
        return ORDERING.indexOf(lhs) - ORDERING.indexOf(rhs)
    }
}
