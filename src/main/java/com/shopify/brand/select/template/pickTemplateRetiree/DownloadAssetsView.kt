package com.shopify.brand.select.template.pickTemplateRetiree

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.util.bindView
import com.shopify.brand.select.R

import io.reactivex.Observable

import kotlin.jvm.JvmOverloads

/**
 * Shows a prompt asking for the e-mail address to send the assets to
 */
class DownloadAssetsView @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
  : LinearLayout(context, attrs, defStyleAttr) {

  private val emailInputLayout: TextInputLayout by bindView(R.id.text_input_layout_email)
  private val cancelButton: Button by bindView(R.id.button_cancel)
  private val confirmButton: Button by bindView(R.id.button_confirm)
  private val emailEditText: EditText by bindView(R.id.edit_text_email)

  init {
    // Inflate before setUp(), because the bindView lookups used there need the layout's children
    // already attached to this view.
    View.inflate(context, R.layout.view_download_assets, this)
    setUp()
  }

  /** One-time setup code when initializing the view */
  private fun setUp() {
    orientation = HORIZONTAL
    gravity = Gravity.CENTER

    setBackgroundColor(ContextCompat.getColor(context, R.color.download_prompt_background))
    // The disclaimer is set once through the error slot, so it shows below the field from the
    // start rather than as a validation result.
    emailInputLayout.error = context.getString(R.string.download_assets_disclaimer)
  }

  /** Emits clicks when user hits Cancel button in prompt */
  fun cancelClicks(): Observable<DownloadAssetsIntent.CancelClicked> =
      cancelButton.clicks().map { DownloadAssetsIntent.CancelClicked }

  /** Emits clicks when user hits Confirm button in prompt */
  fun confirmClicks(): Observable<DownloadAssetsIntent.ConfirmClicked> =
      confirmButton.clicks().map {
        // Text is read at click time, so each emission carries the current field content, which
        // may be empty.
        DownloadAssetsIntent.ConfirmClicked(emailEditText.text.toString())
      }
}
