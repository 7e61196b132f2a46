/*
 * A vertical loader that shows an image, a message and a progress bar, all inflated from
 * view_loader. The image and message are read from XML attributes at construction. Assigning
 * message or image later pushes the new value straight into the bound views. updateProgress
 * animates the bar toward a fraction of its maximum.
 */
package com.shopify.brand.assetExport

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.UiThread
import androidx.core.content.res.getResourceIdOrThrow

import com.shopify.brand.core.util.bindView

class LoaderView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

  val progressBar: ProgressBar by bindView(this, R.id.loader_progress_bar)
  private val imageView: ImageView by bindView(this, R.id.loader_image)
  private val textView: TextView by bindView(this, R.id.loader_message)
  var message: String? = null
    set(value) {
      field = value
      textView.text = message
    }

  @DrawableRes
  private var image: Int? = null
    set(value) {
      field = value
      imageView.setImageResource(image!!)
    }

  init {
    // Inflation must come before the attributes are read, because the image and message setters
    // write into bound views that exist only once the layout is inflated.
    inflate(context, R.layout.view_loader, this)
    orientation = VERTICAL

    context.obtainStyledAttributes(attributeSet, R.styleable.LoaderView).apply {
      // Throws if the image attribute is missing, so every LoaderView declared in XML has to
      // supply one.
      image = getResourceIdOrThrow(R.styleable.LoaderView_image)
      message = getString(R.styleable.LoaderView_message)
      recycle()
    }
  }

  @UiThread
  fun updateProgress(percentageComplete: Float) {
    // The fraction is scaled by the bar's max, so 0.42 with a max of 100 gives 42.
    val progress = Math.round(percentageComplete * progressBar.max)
    // Animates the bar's progress property from its current value to the target over 80 ms, so
    // frequent updates look smooth instead of jumping.
    ObjectAnimator
      .ofInt(progressBar, "progress", progress)
      .setDuration(80)
      .start()
  }
}
