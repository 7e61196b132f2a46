/*
 * A full-width white panel that shows a rating prompt with a message and two buttons, and reports
 * button taps as a stream of RatingPromptResponse values. render picks the three texts for a given
 * RatingState, while onAttachedToWindow connects both buttons to one shared subject that intents()
 * exposes. Taps are only reported while the view is attached, and the subscriptions are disposed
 * on detach.
 */
package com.shopify.brand.assetExport.list

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.progress.RatingState
import com.shopify.brand.core.util.bindView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

class RatingPromptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both buttons feed this one subject. A PublishSubject only delivers to observers that are
     * already subscribed, so a tap made before anyone calls intents() and subscribes is lost.
     */
    private val intentSubject: PublishSubject<RatingPromptResponse> = PublishSubject.create()
    private val disposables = CompositeDisposable()

    private val message: TextView by bindView(R.id.tv_rating_prompt_message)
    private val positiveButton: Button by bindView(R.id.btn_rating_prompt_positive)
    private val negativeButton: Button by bindView(R.id.btn_rating_prompt_negative)

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflates the layout into this view itself, so the message and button ids bound above
        // resolve inside it.
        inflate(context, R.layout.view_rating_prompt, this)
        // setPadding takes raw pixels, so 36 is not scaled for screen density.
        setPadding(36, 36, 36, 36)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Subscribing here and clearing on detach means a view that is detached and re-attached gets
     * one fresh pair of subscriptions instead of stacking duplicates.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables +=
            positiveButton
                .clicks()
                .subscribe({ intentSubject.onNext(RatingPromptResponse.POSITIVE) }, ::logException)
        disposables +=
            negativeButton
                .clicks()
                .subscribe({ intentSubject.onNext(RatingPromptResponse.NEGATIVE) }, ::logException)
    }

    /**
     * hide() hands out a plain Observable, so callers can listen but cannot push responses into
     * the subject.
     */
    fun intents(): Observable<RatingPromptResponse> = intentSubject.hide()

    /**
     * Any state other than the three listed leaves the current texts unchanged.
     */
    fun render(state: RatingState) =
        when (state) {
            RatingState.INITIAL -> setText(
                R.string.asset_list_prompt_initial_message,
                R.string.asset_list_prompt_initial_btn_positive,
                R.string.asset_list_prompt_initial_btn_negative
            )
            RatingState.RATING -> setText(
                R.string.asset_list_prompt_rating_message,
                R.string.asset_list_prompt_rating_btn_positive,
                R.string.asset_list_prompt_rating_btn_negative
            )
            RatingState.FEEDBACK -> setText(
                R.string.asset_list_prompt_feedback_message,
                R.string.asset_list_prompt_feedback_btn_positive,
                R.string.asset_list_prompt_feedback_btn_negative
            )
            else -> { /* no-op */ }
        }

    private fun setText(
        @StringRes messageRes: Int,
        @StringRes positiveButtonRes: Int,
        @StringRes negativeButtonRes: Int
    ) {
        message.text = context.getString(messageRes)
        positiveButton.text = context.getString(positiveButtonRes)
        negativeButton.text = context.getString(negativeButtonRes)
    }

    override fun onDetachedFromWindow() {
        // clear() disposes the click subscriptions but keeps the container usable, so a later
        // attach can add new ones.
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
