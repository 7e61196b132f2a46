/*
 * Splash screen layout that keeps its content vertical and centred and exposes retry taps as
 * SplashIntent events. It can also switch into an error state that reveals a title, a message and
 * the retry button.
 */
package com.shopify.brand.onboarding.splash

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.takeThenDebounce
import com.shopify.brand.onboarding.R
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class SplashView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
  : LinearLayout(context, attrs, defStyle) {

  private val errorTitle : View by bindView(R.id.error_title)
  private val errorMessage : TextView by bindView(R.id.error_message)
  private val retryButton : Button by bindView(R.id.btn_retry)

  init {
    // Inflating here puts view_splash's children, including the three bound ids, inside this
    // layout.
    inflate(context, R.layout.view_splash, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER
    inject()
  }

  // Maps each retry tap that passes takeThenDebounce (1, 350 ms) to RetryClicked.
  fun intents(): Observable<SplashIntent> = retryButton.clicks()
          .takeThenDebounce(1, 350, TimeUnit.MILLISECONDS)
          .map { SplashIntent.RetryClicked }

  // Nothing in this class hides these views again, so the error state stays once enabled.
  fun enableErrorState() {
    errorTitle.visibility = View.VISIBLE
    errorMessage.visibility = View.VISIBLE
    retryButton.visibility = View.VISIBLE
  }
}
