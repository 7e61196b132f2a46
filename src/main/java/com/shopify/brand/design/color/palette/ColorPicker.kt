/*
 * Joins a saturation-brightness box and a hue strip, inflated from one layout, into one colour
 * picker. Changes on the hue strip flow into the box, so the box holds the full colour that is
 * read out. An incoming colour is split into HSB and pushed to both children. Outgoing colours
 * come from changes on the box and from releases of the hue strip.
 */
package com.shopify.brand.design.color.palette

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import com.shopify.brand.design.color.palette.hue.HuePicker
import com.shopify.brand.design.color.palette.saturationbrightness.SaturationBrightnessPicker
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

internal class ColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val saturationBrightnessPicker: SaturationBrightnessPicker by bindView(R.id.sbPicker)
    private val huePicker: HuePicker by bindView(R.id.huePicker)

    private val disposables = CompositeDisposable()

    init {
        View.inflate(context, R.layout.view_color_picker, this)

        // Lets child views draw outside their own bounds and into this view's padding.
        clipChildren = false
        clipToPadding = false

        orientation = VERTICAL
        setPadding(
            resources.getDimensionPixelSize(R.dimen.color_picker_view_padding_start),
            0,
            resources.getDimensionPixelSize(R.dimen.color_picker_view_padding_end),
            0
        )

        setUp()
    }

    private fun setUp() {
        disposables += huePicker.hueChanges()
            .subscribe(saturationBrightnessPicker::setHue)
    }

    fun setColor(@ColorInt color: Int) {
        val (hue, saturation, brightness) = colorToHSB(color)
        // Skipped when the box already holds this colour, so nothing is pushed back into either
        // child. Example: red 0xFFFF0000 gives hue 0, saturation 1 and brightness 1.
        if (saturationBrightnessPicker.color != color) {
            saturationBrightnessPicker.setSaturationBrightness(saturation, brightness)
            huePicker.setHue(hue)
        }
    }

    // A hue drag ends with the colour under the knob, as a touch on the box does.
    fun colorChanges(): Observable<Int> = Observable.merge(
        saturationBrightnessPicker.colorChanges(),
        huePicker.hueReleases().map { saturationBrightnessPicker.color }
    )

    private fun colorToHSB(@ColorInt color: Int): Triple<Float, Float, Float> {
        val hsb = FloatArray(3)
        // Fills the array with hue in 0..360 and with saturation and brightness in 0..1.
        Color.colorToHSV(color, hsb)
        val hue = hsb[0]
        val saturation = hsb[1]
        val brightness = hsb[2]
        return Triple(hue, saturation, brightness)
    }

    /**
     * Clears the hue subscription made from init.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()

        super.onDetachedFromWindow()
    }
}
