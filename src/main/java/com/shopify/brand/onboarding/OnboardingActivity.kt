/*
 * Runs a four-page onboarding wizard in a ViewPager: each page's intents decide whether Next is
 * enabled, and Next turns the current page's intent into an AppIntent for the repo before
 * advancing. A page counts as valid when an industry is selected, at least one brand value or logo
 * usage is picked, or the entered header is not blank. onCreate wires the pager once, onResume
 * subscribes the page-selection, Next and Back streams, and onPause clears them. The injected
 * fields must be set before onResume, which binds appRepo::consume when it subscribes.
 */
package com.shopify.brand.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.jakewharton.rxbinding2.support.v4.view.RxViewPager
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : AppCompatActivity() {

    //region Inject
    @Inject lateinit var navManager: NavManager
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var analytics: Analytics
    //endregion

    //region Lifecycle
    private lateinit var stepperAdapter: StepperAdapter

    // Holds the streams made in onResume; clear, unlike dispose, leaves it reusable on the next
    // resume.
    private val disposables = CompositeDisposable()
    // Holds only the bindings of the page now shown, and is emptied on each page selection so a
    // page that was left stops being bound.
    private val pageDisposables = CompositeDisposable()

    // Toolbar titles indexed by pager position, e.g. position 2 shows enter_name_title; a position
    // past 3 would throw.
    private val viewTitles = arrayListOf(
            R.string.pick_industry_title,
            R.string.brand_values_title,
            R.string.enter_name_title,
            R.string.pick_logo_usage_title
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_onboarding)
        setSupportActionBar(toolbar)

        stepperAdapter = StepperAdapter(this)

        pcv_onboarding.viewPager = vp_onboarding
        pcv_onboarding.pagingControl = PagingControl.default()

        vp_onboarding.setAdapter(stepperAdapter)
    }

    override fun onResume() {
        super.onResume()

        //region Initial binding for view
        disposables += RxViewPager.pageSelections(vp_onboarding)
                //First bind our current view to our "intent vault"
                //Parse through each view's intent and determine if we want to accept the intent
                .doOnNext {
                    // pageSelections also emits the current position on subscribe, so each resume
                    // rebinds the shown page; Next starts disabled until that page reports a valid
                    // intent.
                    pageDisposables.clear()
                    toolbar.title = getString(viewTitles[it])
                    btn_next.isEnabled = false
                    // Kept apart from disposables so the binding lives only until the next
                    // selection or pause.
                    pageDisposables += stepperAdapter.bindCurrentView(it)
                }
                //Now we can listen for intents from the current view
                .flatMap(stepperAdapter::viewIntents)
                .compose(intentValidator)
                //Enable next only while the current view's intent is valid
                .subscribe(btn_next::setEnabled)
        //endregion

        //region Next intent processing and view navigation
        disposables += btn_next
                .clicks()
                //Take the current view's latest intent
                .flatMap { stepperAdapter.viewIntents(vp_onboarding.currentItem).take(1) }
                .compose(intentProcessor)
                //Hand the resulting app intent to the repo
                .doOnNext(appRepo::consume)
                .subscribe {
                    //From there, we need to determine what page to move to
                    when(stepperAdapter.isLastItem(vp_onboarding.currentItem)) {
                        // Each click takes one intent from the current page, so the inner stream
                        // ends; on the last page Next leaves for template picking, otherwise e.g.
                        // position 1 goes to 2, which fires pageSelections and rebinds.
                        true -> navManager.process(NavIntent.NavPickTemplate)
                        else -> vp_onboarding.currentItem = vp_onboarding.currentItem + 1
                    }
                }
        //endregion

        //region Previous view navigation
        disposables += btn_back.clicks()
                //Move back one page
                .subscribe {
                    // On the first page this asks for -1, which ViewPager clamps to 0.
                    vp_onboarding.currentItem = vp_onboarding.currentItem - 1
                }
        //endregion
    }

    override fun onPause() {
        super.onPause()
        // Page bindings sit outside disposables, so both must be cleared; the first emission after
        // the next resume re-creates them.
        pageDisposables.clear()
        disposables.clear()
    }
    //endregion

    //region Intent Transformers
    private val intentValidator =
            ObservableTransformer<OnboardingIntent, Boolean> { upstream ->
                upstream.map { intent ->
                    when(intent) {
                        is OnboardingIntent.PickedIndustryIntent -> intent.selected
                        is OnboardingIntent.BrandValuesIntent -> intent.identifiers.isNotEmpty()
                        is OnboardingIntent.LogoUsagesIntent -> intent.identifiers.isNotEmpty()
                        is OnboardingIntent.EnterNameIntent -> intent.header.isNotBlank()
                    }
                }
            }

    // publish feeds one upstream subscription to four ofType branches, so each intent reaches only
    // the branch for its subtype and becomes a view event, and the merged events pass through
    // onboardingViewEventTransformer into AppIntents.
    private val intentProcessor =
            ObservableTransformer<OnboardingIntent, AppIntent> { upstream ->
                upstream.publish { shared ->
                        Observable.merge(
                                shared.ofType(OnboardingIntent.EnterNameIntent::class.java)
                                        .map { OnboardingViewEvent.BusinessNameEntered(it.header, it.caption) },
                                shared.ofType(OnboardingIntent.BrandValuesIntent::class.java)
                                        .map { OnboardingViewEvent.BrandValuesSelected(it.identifiers) },
                                shared.ofType(OnboardingIntent.PickedIndustryIntent::class.java)
                                        .map { OnboardingViewEvent.IndustrySelected(it.industry) },
                                shared.ofType(OnboardingIntent.LogoUsagesIntent::class.java)
                                        .map { OnboardingViewEvent.LogoUsagesSelected(it.identifiers) }
                        ).compose(onboardingViewEventTransformer)
                }
            }
    //endregion

}
