/*
 * Loads the current kit from AppRepo on an IO thread and, for premium templates, connects billing
 * and queries the SKU price before binding the order view. Non-premium kits are bound straight
 * away with no price. The floating action button either starts a Play Billing purchase or, for
 * free kits, logs completion and goes to the export list. Purchase outcomes arrive on a separate
 * stream and lead to analytics, navigation or an error snackbar. Every subscription shares one
 * CompositeDisposable, which onStop clears, so onStart and onResume subscribe again each time.
 */
package com.shopify.brand.design

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar

import com.android.billingclient.api.BillingClient.BillingResponse
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar
import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.billing.BillingManager
import com.shopify.brand.core.billing.PurchasedItemDetails
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import ui.utils.errorSnackbar

class ConfirmOrderActivity : AppCompatActivity() {
  @Inject
  lateinit var appRepo: AppRepo
  @Inject
  lateinit var billingManager: BillingManager
  @Inject
  lateinit var navManager: NavManager
  @Inject
  lateinit var analytics: Analytics

  /**
   * Assigned only when appRepo.kit() emits; reading it earlier throws
   * UninitializedPropertyAccessException. bindAdapter enables the FAB only after this is set.
   */
  lateinit var kit: Kit
  /**
   * Stays null for non-premium kits and when the price query fails or times out, so every
   * analytics call then gets a null price pair.
   */
  var skuDetails: PurchasedItemDetails? = null
  /**
   * Shared by all subscriptions here, nested ones included. clear() in onStop disposes them but
   * leaves the container usable for the next onStart.
   */
  val disposables = CompositeDisposable()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_confirm_order)
    findViewById<Toolbar>(R.id.toolbar).title = resources.getString(R.string.confirm_order_title)
    setSupportActionBar(findViewById(R.id.toolbar))

    // Each emission reassigns kit and runs the billing or bind path again.
    disposables += appRepo.kit()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          kit = it
          // initialize billing client before binding so it can feed the skuDetails data
          if (it.template.premium) initializeBilling() else bindAdapter(null)
        }
  }

  override fun onResume() {
    super.onResume()
    // Turns each toolbar navigation click into NavIntent.NavBack.
    disposables += RxToolbar.navigationClicks(findViewById(R.id.toolbar))
        .map { }
        .map { NavIntent.NavBack }
        .subscribe(navManager::process)
  }

  private fun initializeBilling() {
    // The 5-second timeout covers both the connection and the price query. doFinally runs on
    // success, error, timeout or disposal, so the view is always bound, with a null price if the
    // query did not finish. Because observeOn comes first, bindAdapter runs on the main thread.
    disposables += billingManager.start()
        .andThen(billingManager.queryPurchaseDetails(kit.template.sku))
        .doOnSuccess { skuDetails = it }
        .timeout(5, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doFinally { bindAdapter(skuDetails) }
        .subscribe({ },
            { findViewById<ConfirmOrderView>(R.id.view_confirm_order).errorSnackbar(it, R.string.confirm_order_error_query_price_unsuccessful).show() })
  }

  /**
   * Integer division turns micros into thousandths of the currency unit: 1_990_000 micros becomes
   * 1990, paired with the ISO 4217 code.
   */
  private fun priceTypeFromSkuDetails(skuDetails: PurchasedItemDetails?): Pair<Long, String>? =
      skuDetails?.let { Pair(it.priceMicros.div(1000), it.iso4217Currency) }

  /**
   * Also enables the FAB, so purchase clicks become possible only once the kit is known.
   */
  private fun bindAdapter(skuDetails: PurchasedItemDetails?) {
    initFabIcon(kit.template.premium)
    findViewById<FloatingActionButton>(R.id.fab_confirm_order).isEnabled = true
    disposables += findViewById<ConfirmOrderView>(R.id.view_confirm_order)
        .bind(kit, skuDetails)
    analytics.confirmOrder(kit, priceTypeFromSkuDetails(skuDetails))
  }

  private fun initFabIcon(paymentRequired: Boolean) {
    val resId =
        if (paymentRequired) R.drawable.ic_cart_black_48_dp
        else R.drawable.ic_next_black_48_dp

    // If create returns null, let still runs and sets a null image on the FAB.
    VectorDrawableCompat.create(resources, resId, null)
        ?.also { it.setTint(ContextCompat.getColor(this, R.color.white)) }
        .let { findViewById<FloatingActionButton>(R.id.fab_confirm_order).setImageDrawable(it) }
  }

  private fun showSnackbar(@StringRes id: Int) {
    Snackbar.make(findViewById(R.id.view_confirm_order), id, Snackbar.LENGTH_LONG).show()
  }

  override fun onStart() {
    super.onStart()
    // Each FAB click logs add-to-cart with the current price (possibly null).
    disposables += RxView.clicks(findViewById<FloatingActionButton>(R.id.fab_confirm_order))
        .map { }
        .subscribe(Consumer {
          analytics.addToCart(kit, priceTypeFromSkuDetails(skuDetails))
          if (kit.template.premium) {
            // Only the launch is subscribed here; the purchase outcome arrives through
            // purchasesResult below.
            disposables += billingManager.initiatePurchase(this, kit.template.sku)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
          } else {
            analytics.completePurchase(kit, null, true)
            navManager.process(NavIntent.NavExportList)
          }
        })

    // outcomes of Google Play Billing purchase
    disposables += billingManager.purchasesResult()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { (responseCode, purchases) ->
          when {
            // purchase successful
            responseCode == BillingResponse.OK &&
                purchases.any { it.sku == kit.template.sku } -> {
              // OK counts as success only if the returned purchases contain this kit's SKU. An OK
              // result without it falls through to the failure branch.
              analytics.completePurchase(kit, priceTypeFromSkuDetails(skuDetails), true)
              analytics.inAppPurchase(kit.template, priceTypeFromSkuDetails(skuDetails))
              navManager.process(NavIntent.NavExportList)
            }
            // user cancelled
            responseCode == BillingResponse.USER_CANCELED -> {
              analytics.abandonCart(kit, priceTypeFromSkuDetails(skuDetails))
            }
            // unexpected errors
            else -> {
              analytics.completePurchase(kit, priceTypeFromSkuDetails(skuDetails), false)
              showSnackbar(R.string.confirm_order_error_iap_unsuccessful)
            }
          }
        }
  }

  override fun onStop() {
    super.onStop()
    // Disposes pending billing queries and purchase launches. doFinally in initializeBilling may
    // then still bind the view.
    disposables.clear()
  }

  override fun onDestroy() {
    // The teardown subscription is not added to disposables, because onStop has already cleared
    // them by now.
    billingManager.destroy().subscribe()
    super.onDestroy()
  }
}
