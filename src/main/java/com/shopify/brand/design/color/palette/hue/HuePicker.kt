/*
 * Inflates a layout holding a HueBar and a Knob and turns touches on the bar into a knob position
 * and a hue value. A touch x is used twice: the knob is centred on it, clamped inside the bar, and
 * the bar maps it to a hue published on hueChanges. setHue takes the same path, so it also emits
 * on hueChanges. The touch subscription is made once during construction and disposed when the
 * view leaves the window.
 */
package com.shopify.brand.design.color.palette.hue

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

class HuePicker @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  private val knob by bindView<Knob>(R.id.knob)
  private val hueBar by bindView<HueBar>(R.id.hueBar)
  private val disposables = CompositeDisposable()
  private val hueChanges = PublishSubject.create<Float>()
  private val hueReleases = PublishSubject.create<Unit>()

  init {
    inflate(context, R.layout.view_hue_picker, this)
    setup()
  }

  fun hueChanges(): Observable<Float> = hueChanges.hide()

  /**
   * Emits when a touch on the bar ends, once per gesture.
   */
  fun hueReleases(): Observable<Unit> = hueReleases.hide()

  fun setHue(hue: Float) {
    val coordinates = hueBar.convertToCoordinates(hue)
    updateKnob(coordinates)
  }

  private fun setup() {
    // doOnNext runs before the filter so ACTION_UP still reaches hueReleases, even though only
    // DOWN and MOVE events go on to move the knob.
    val disposable = RxView.touches(hueBar)
        .doOnNext { if (it.action == MotionEvent.ACTION_UP) hueReleases.onNext(Unit) }
        .filter { it.action == MotionEvent.ACTION_MOVE || it.action == MotionEvent.ACTION_DOWN }
        .map { it.x }
        .subscribe(this::updateKnob)

    disposables += disposable
  }

  private fun updateKnob(newX: Float) {
    updateKnobCoordinates(newX)
    updateHue(newX)
  }

  private fun updateKnobCoordinates(newX: Float) {
    // Shifts left by half the knob's width so the knob's centre sits on the touch. For a 40px knob
    // at x = 150, the result is 130 before clamping.
    val coordinates = newX - knob.width / 2
    knob.x = hueBar.getBoundedCoordinatesForRect(coordinates, knob.width)
    knob.y = hueBar.y + hueBar.height / 2 - knob.height / 2
    knob.invalidate()
  }

  private fun updateHue(newX: Float) {
    // Hue is x divided by the bar width, times 360. On a 300px bar, x = 150 gives 180.
    val hue = hueBar.hueFromCoordinates(newX)
    hueChanges.onNext(hue)
  }

  override fun onDetachedFromWindow() {
    disposables.clear()
    super.onDetachedFromWindow()
  }
}
