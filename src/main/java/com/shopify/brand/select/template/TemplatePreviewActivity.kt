/*
 * Shows a template preview screen and sends the user on to logo editing. onCreate sets up the
 * toolbar and, once per app install, an explainer over the edit button. onResume binds the preview
 * to the label extra, makes toolbar navigation close the screen, and routes seven clickable views
 * into the edit flow. That flow reads the kit's template, reports analytics with an optional
 * price, then navigates and finishes. Every subscription goes into one shared CompositeDisposable
 * that onPause clears, so the bindings are rebuilt on each resume.
 */
package com.shopify.brand.select.template

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar

import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.common.view.TemplateAttributeRowView
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.select.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jonathanfinerty.once.Once

import me.toptas.fancyshowcase.FancyShowCaseView

private const val EXTRA_TEMPLATE_PREVIEW_LABEL = "extra_preview_label"

private const val EXTRA_PRICE_MILLIUNITS = "extra_price_milliunits"
private const val EXTRA_PRICE_CURRENCY_CODE = "extra_price_currency_code"

/**
 * The label is always stored, but price and currency are added only when non-null, so the activity
 * must check for each with hasExtra; for example, a null price with currency "USD" stores only the
 * currency, and no price is reported later.
 */
fun Context.TemplatePreviewIntent(label: String, priceMillis: Long?, currencyCode: String?) = Intent(this, TemplatePreviewActivity::class.java).apply {
    putExtra(EXTRA_TEMPLATE_PREVIEW_LABEL, label)
    priceMillis?.let {
        putExtra(EXTRA_PRICE_MILLIUNITS, priceMillis)
    }
    currencyCode?.let {
        putExtra(EXTRA_PRICE_CURRENCY_CODE, currencyCode)
    }
}

class TemplatePreviewActivity : AppCompatActivity() {

    @Inject lateinit var navManager: NavManager
    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var analytics: Analytics

    /**
     * Holds the explainer timer, the onResume bindings and the nested per-click lookups together;
     * clear() disposes them but leaves the container usable for the next resume.
     */
    private val disposables = CompositeDisposable()

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_template_preview)

        findViewById<Toolbar>(R.id.toolbar).apply {
            title = resources.getString(R.string.template_preview_title)
            setSupportActionBar(this)
        }

        showExplainerIfNeeded()
    }

    private fun showExplainerIfNeeded() {
        // Once tracks this tag per app install, and markDone follows show immediately, so the
        // explainer appears at most once per install even if the screen is left before it hides.
        val hasBeenDone = Once.beenDone(Once.THIS_APP_INSTALL, "show_template_preview_explainer")
        if (hasBeenDone.not()) {
            val showCase = FancyShowCaseView.Builder(this)
                    .customView(R.layout.view_template_preview_explainer, null)
                    .focusOn(findViewById<FloatingActionButton>(R.id.fab_edit))
                    .focusCircleRadiusFactor(2.0)
                    .disableFocusAnimation()
                    .build()

            showCase.show()
            Once.markDone("show_template_preview_explainer")

            // Hide the explainer automatically after two seconds. Clearing in onPause cancels this
            // timer, so pausing within two seconds leaves the explainer up until dismissed by hand.
            disposables += Observable.timer(2L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The timer may fire after the showcase is no longer attached, for example
                        // once it has been dismissed by hand; hide is called only while it is
                        // still in the window.
                        if (showCase.isAttachedToWindow) {
                            showCase.hide()
                        }
                    }
        }
    }

    override fun onResume() {
        super.onResume()

        // The label comes from the intent extra, which getStringExtra returns as null when absent;
        // the returned subscription is kept so onPause releases it.
        disposables += findViewById<TemplatePreviewView>(R.id.view_template_preview)
                .bind(intent.getStringExtra(EXTRA_TEMPLATE_PREVIEW_LABEL))

        findViewById<Toolbar>(R.id.toolbar).also { toolbar ->
            disposables += toolbar
                    .navigationClicks()
                    .map { NavIntent.NavClose }
                    .subscribe(navManager::process)
        }

        val previewClicks = findViewById<FloatingActionButton>(R.id.fab_edit).clicks()
        val cardClicks = findViewById<CardView>(R.id.cv_preview).clicks()
        val colorsClicks = findViewById<TemplateAttributeRowView>(R.id.tpv_colors).clicks()
        val fontsClicks = findViewById<TemplateAttributeRowView>(R.id.tpv_fonts).clicks()
        val framesClicks = findViewById<TemplateAttributeRowView>(R.id.tpv_frames).clicks()
        val iconClicks = findViewById<TemplateAttributeRowView>(R.id.tpv_icons).clicks()
        val layoutsClicks = findViewById<TemplateAttributeRowView>(R.id.tpv_layouts).clicks()

        // All seven click sources map to the same NavEditLogo intent, so any of them starts the
        // same lookup-report-navigate sequence.
        disposables += Observable.mergeArray(previewClicks, cardClicks, colorsClicks, fontsClicks, framesClicks, iconClicks, layoutsClicks)
                .map { NavIntent.NavEditLogo }
                .subscribe { navIntent ->
                    disposables += appRepo.singleKit()
                            .map { it.template }
                            .doOnSuccess { template ->
                                // Price is only reported for premium templates when both extras were passed
                                val priceTuple = if (template.premium
                                        && intent.hasExtra(EXTRA_PRICE_MILLIUNITS)
                                        && intent.hasExtra(EXTRA_PRICE_CURRENCY_CODE))
                                    // The 0 default is never used because both extras were checked
                                    // first; a premium template with 4990000 and "USD" yields the
                                    // pair (4990000, "USD"), while a non-premium template yields
                                    // null.
                                    intent.getLongExtra(EXTRA_PRICE_MILLIUNITS, 0) to intent.getStringExtra(EXTRA_PRICE_CURRENCY_CODE)
                                else null

                                analytics.beginEditTemplate(template, priceTuple)
                            }
                            .toCompletable()
                            .subscribe({
                                // Navigation and finish run only after the template lookup
                                // succeeds; if singleKit fails, logException receives the error
                                // and the screen stays open.
                                navManager.process(navIntent)
                                finish()
                            }, ::logException)
                }
    }

    override fun onPause() {
        super.onPause()
        // Uses clear rather than dispose, so onResume can add fresh subscriptions to the same
        // container.
        disposables.clear()
    }
}
