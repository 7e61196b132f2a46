/*
 * Runs the screen where the user picks a logo template, with tabs that filter the list by the
 * selected tab's tag. A fresh launch plays a timed loader animation. A restored launch skips the
 * loader and replays the saved industry into appRepo. Templates start loading only after billing
 * startup finishes, whether it succeeds or fails. Failed loads show a retry snackbar that feeds
 * retrySubject. Every subscription goes into one CompositeDisposable, which onPause empties.
 */
package com.shopify.brand.select.template

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.jakewharton.rxbinding2.support.design.widget.selections
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.shopify.brand.core.billing.BillingManager
import com.shopify.brand.core.intent.toAppIntent
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.nav.NavIntent
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.animateMagically
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.plus
import com.shopify.brand.core.util.retryWhen
import com.shopify.brand.core.view.BrandViewEvent
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.core.view.addTabs
import com.shopify.brand.select.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_pick_template.*

import ui.utils.errorSnackbar
import ui.utils.hide
import ui.utils.retrySnackbar
import ui.utils.show

/**
 * Bundle key for the industry written in onSaveInstanceState and read back in onCreate.
 */
private const val SAVED_STATE_INDUSTRY = "ss_industry"

class PickTemplateActivity : AppCompatActivity() {

   @Inject lateinit var billingManager: BillingManager
   @Inject lateinit var navManager: NavManager
   @Inject lateinit var assetRepo: AssetRepo
   @Inject lateinit var appRepo: AppRepo
   @Inject lateinit var adapter: TemplateAdapter

   val loaderImage: ImageView by bindView(R.id.iv_loader_image)
   val loaderMessage: TextView by bindView(R.id.tv_loader_message)
   val loaderProgress: ProgressBar by bindView(R.id.pb_progress)

   /**
    * Shared by onCreate and onResume, and cleared in onPause; clear() disposes the current
    * subscriptions but keeps the container open for later additions.
    */
   private val disposables = CompositeDisposable()

   // Emits when the user taps retry after loading the templates failed
   internal val retrySubject = PublishSubject.create<Notification>()

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_pick_template)

      // A null bundle means a first launch, so only then is the loader shown; on recreation the
      // saved industry is wrapped in an IndustryClicked event, turned into an app intent and
      // handed to appRepo.consume.
      if (savedInstanceState == null) {
         showLoaderScreen()
      } else {
         loader.hide()

         if (savedInstanceState.containsKey(SAVED_STATE_INDUSTRY)) {
            Observable.just<BrandViewEvent>(BrandViewEvent.IndustryClicked(
               savedInstanceState.getString(SAVED_STATE_INDUSTRY)
            )).toAppIntent().subscribe { appRepo.consume(it) }
         }
      }

      // The selection handler in onResume casts each tab's tag to String, so these tabs need
      // String tags.
      tabLayout.addTabs(listOf("All", "Free", "Premium"))

      toolbar.title = resources.getString(R.string.pick_template_title)
      setSupportActionBar(toolbar)

      // Keeps up to 12 off-screen rows bound, so scrolling back to them does not rebind.
      rv_pick_template.setItemViewCacheSize(12)
      rv_pick_template.adapter = adapter
      rv_pick_template.addItemDecoration(MarginDecoration(this, R.dimen.pick_template_row_item_padding))

      // doFinally runs after billing start completes, fails or is disposed, so templates load even
      // when billing fails; in that case only a snackbar reports the error.
      val billingInit = billingManager.start()
         .doFinally { disposables += showTemplates() }
         .subscribe({ },
            { error ->
               rv_pick_template.errorSnackbar(error, R.string.select_template_error_billing_init).show()
            })

      disposables += billingInit
   }

   private fun showLoaderScreen() {
      loaderImage.setImageResource(R.drawable.loader_designing_templates)
      loaderMessage.setText(R.string.select_template_loader_message)

      loader.show()

      val animationDuration: Int = resources.getInteger(R.integer.select_template_loader_duration_millis)

      // The progress animation lasts the duration read from resources, and the loader is hidden
      // when it ends, fails or is disposed.
      disposables += loaderProgress.animateMagically(animationDuration)
         .doFinally { loader.hide() }
         .subscribe()
   }

   /**
    * Each industry emission maps to one Single that joins the templates for that industry with the
    * kit; the `+` result is destructured into (templates, kit) below. The network or database work
    * runs on the io scheduler, and the results are delivered on the main thread.
    */
   private fun showTemplates(): Disposable {
      val mainSource = appRepo.industry()
         .flatMapSingle { industry -> assetRepo.logoTemplates(industry) + appRepo.singleKit() }
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io())
         .doOnError {
            it.logException()
            // The retry button pushes a Notification into retrySubject, and retryWhen uses those
            // emissions to decide when to resubscribe after an error.
            content.retrySnackbar(R.string.pick_template_error_message)
               .setAction(R.string.btn_retry) { retrySubject.onNext(Notification) }
               .show()
         }

      return mainSource.retryWhen(retrySubject.hide())
         .subscribe { (templates, kit) -> adapter.bind(billingManager, templates, kit) }
   }

   override fun onResume() {
      super.onResume()

      disposables += toolbar.navigationClicks()
         .map { NavIntent.NavBack }
         .subscribe(navManager::process)

      // Rapid tab switching filters only once, for the tab that stays selected for 350 ms.
      // debounce emits on its own scheduler, so the result is moved back to the main thread before
      // the adapter is touched.
      disposables += tabLayout.selections()
         .debounce(350, TimeUnit.MILLISECONDS)
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe {
            adapter.filter.filter(it.tag as String)
         }
   }

   override fun onSaveInstanceState(outState: Bundle) {
      super.onSaveInstanceState(outState)
      // blockingFirst blocks the calling thread until appRepo.industry() emits a value.
      outState.putString(SAVED_STATE_INDUSTRY, appRepo.industry().blockingFirst())
   }

   override fun onPause() {
      super.onPause()
      disposables.clear()
   }

   override fun onDestroy() {
      // The teardown is subscribed without keeping the Disposable, because the activity's
      // CompositeDisposable has already been cleared by onPause.
      billingManager.destroy().subscribe()
      super.onDestroy()
   }
}
