/*
 * An onboarding step with header and caption text fields that turns the user's edits into
 * EnterNameIntent values. The constructor inflates the layout and injects AppRepo, which bind()
 * then reads. For the Kit header and caption, bind() hands AppRepo.bindAttribute a consumer that
 * sets the matching field's text. Edits flow from both fields through combineLatest into a
 * BehaviorSubject, which intents() exposes. The caller owns the returned CompositeDisposable.
 */
package com.shopify.brand.onboarding.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.toStringOrEmpty
import com.shopify.brand.onboarding.OnboardingIntent
import com.shopify.brand.onboarding.OnboardingIntent.EnterNameIntent
import com.shopify.brand.onboarding.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_enter_name.view.et_caption
import kotlinx.android.synthetic.main.view_enter_name.view.et_header

class EnterNameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), OnboardingView {

    /**
     * A BehaviorSubject replays the latest intent, so a subscriber that arrives after bind() still
     * gets the current header and caption at once.
     */
    private val intents = BehaviorSubject.create<EnterNameIntent>()

    @Inject
    lateinit var appRepo: AppRepo

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        inflate(context, R.layout.view_enter_name, this)

        inject()
    }

    override fun bind(): CompositeDisposable {
        val disposable = CompositeDisposable()
        disposable += appRepo.bindAttribute(Kit::header, RxTextView.text(et_header))
        disposable += appRepo.bindAttribute(Kit::caption, RxTextView.text(et_caption))

        // Emit a new intent whenever either field changes
        val headerChanges = RxTextView.textChanges(et_header)
        val captionChanges = RxTextView.textChanges(et_caption)
        // combineLatest emits only once both fields have emitted. textChanges emits the current
        // text on subscribe, so an intent goes out right away. For example, header "A" and an
        // empty caption give EnterNameIntent(header = "A", caption = "").
        disposable += Observables.combineLatest(headerChanges, captionChanges)
            .subscribe {
                intents.onNext(
                    EnterNameIntent(
                        header = it.first.toStringOrEmpty(),
                        caption = it.second.toStringOrEmpty()
                    )
                )
            }
        return disposable
    }

    /**
     * cast widens the type to OnboardingIntent, and hide() keeps callers from casting back to the
     * subject and pushing intents into it.
     */
    override fun intents(): Observable<OnboardingIntent> = intents.cast(OnboardingIntent::class.java).hide()

}
