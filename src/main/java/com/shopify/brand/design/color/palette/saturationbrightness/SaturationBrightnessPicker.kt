/*
 * Lets the user pick a colour by dragging a knob over a saturation/brightness box, with a drop
 * shadow and loupe floating above the knob as a preview. Touches on the touch detector move the
 * knob, clamped to the detector's bounds. The shadow and loupe follow the knob, and the knob and
 * loupe are recoloured with the colour the box reports at the knob's position. Releasing hides the
 * preview and emits that colour through colorChanges. The touch subscription is disposed when the
 * view is detached.
 */
package com.shopify.brand.design.color.palette.saturationbrightness

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt

import com.jakewharton.rxbinding2.view.RxView
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

class SaturationBrightnessPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Computed on every read from the knob's current top-left position, so the result always
     * follows the latest knob placement and the box's current hue.
     */
    var color: Int = 0
        get() = sbBox.colorFromCoordinates(knob.x, knob.y)

    val TAG = SaturationBrightnessPicker::class.java.simpleName

    private val KNOB_WIDTH = 24f

    private val sbBox by bindView<SaturationBrightnessBox>(R.id.sbBox)
    private val knob by bindView<Knob>(R.id.knob)
    private val dropShadow by bindView<DropShadow>(R.id.dropShadow)
    private val loupe by bindView<Loupe>(R.id.loupe)
    private val touchDetector by bindView<TouchDetector>(R.id.touchDetector)

    private val disposables = CompositeDisposable()
    private val colorChangedSubject = PublishSubject.create<Int>()

    /**
     * The setter applies the value to both the shadow and the loupe, so they always show or hide
     * together.
     */
    private var previewVisibility: Int = View.INVISIBLE
        set(value) {
            // make sure that they have a consistent visibility
            dropShadow.visibility = value
            loupe.visibility = value
        }

    init {
        // The child views used below come from this layout, so it is inflated before any of them
        // is touched.
        View.inflate(context, R.layout.view_saturation_brightness_picker, this)

        dropShadow.lowerBaseWidth = KNOB_WIDTH

        setUpTouchDetector()
    }

    fun setSaturationBrightness(saturation: Float, brightness: Float) {
        with(sbBox.convertToCoordinates(saturation, brightness)) {
            // Centres the box inside the detector. For example, a detector 300 wide and a box 260
            // wide give an xOffset of 20, so box x 100 becomes 120 in detector space.
            val xOffset = (touchDetector.width  - sbBox.width) / 2
            val yOffset = (touchDetector.height  - sbBox.height) / 2

            val newXCoordinate = first + xOffset
            val newYCoordinate = second + yOffset

            // updateSelector treats this point as the knob's centre.
            updateSelector(newXCoordinate, newYCoordinate)
        }
    }

    fun setHue(hue: Float) {
        sbBox.hue = hue
        // Only the knob is recoloured here, and nothing is emitted to colorChanges.
        updateKnobColor(color)
    }

    fun colorChanges(): Observable<Int> {
        return colorChangedSubject.hide()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setUpTouchDetector() {
        disposables += RxView.touches(touchDetector).subscribe { motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    updateSelector(motionEvent.x, motionEvent.y)
                    previewVisibility = View.VISIBLE
                }
                MotionEvent.ACTION_MOVE -> {
                    updateSelector(motionEvent.x, motionEvent.y)
                }
                MotionEvent.ACTION_UP -> {
                    previewVisibility = View.INVISIBLE
                    // Subscribers get one value per release, not one per move.
                    colorChangedSubject.onNext(color)
                }
            }
        }
    }

    private fun updateSelector(newX: Float, newY: Float) {
        // Update knob coordinates to be the center of where user is touching
        updateKnobCoordinates(
            newX - (knob.width / 2),
            newY - (knob.height / 2))
        // The knob is moved first because the shadow position and the colour read both depend on
        // knob.x and knob.y.
        alignLoupeToKnob()

        val pickedColor = color
        updateKnobColor(pickedColor)
        updateLoupeColor(pickedColor)
    }

    private fun updateKnobCoordinates(newX: Float, newY: Float) {
        // With the detector at x 0, width 300 and a knob width of 24, x is clamped to the range 0
        // to 276.
        val boundedCoordinate = touchDetector.getBoundedCoordinatesForRect(newX, newY, knob.width, knob.height)

        knob.apply {
            x = boundedCoordinate.first
            y = boundedCoordinate.second

            invalidate()
        }
    }

    private fun alignLoupeToKnob() {
        dropShadow.apply {
            // Centres the shadow horizontally over the knob and puts the shadow's bottom edge at
            // the knob's vertical centre.
            x = knob.x - ((width - knob.width) / 2)
            y = knob.y - height + (knob.height / 2)

            invalidate()
        }

        loupe.apply {
            x = dropShadow.x
            // Lifts the loupe above the shadow's top by 0.57 of the loupe's own height.
            y = dropShadow.y - (height * 0.57).toFloat()

            invalidate()
        }
    }

    private fun updateLoupeColor(@ColorInt color: Int) {
        loupe.apply {
            fillPaint.color = color
            invalidate()
        }
    }

    private fun updateKnobColor(@ColorInt color: Int) {
        knob.apply {
            fillPaint.color = color
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        // Disposes the touch subscription so the detector no longer drives this view after
        // detaching.
        disposables.clear()
        super.onDetachedFromWindow()
    }
}
