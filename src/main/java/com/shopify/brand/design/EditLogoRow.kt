/*
 * A white card row that inflates its own layout and reads its title, subtitle and icon from XML
 * attributes. The title and subtitle setters write straight into the bound text views. A
 * ViewSwitcher holds either the icon or a color swatch, and showColorSetView switches to the
 * swatch. Each measure pass resets the vertical margins to 4 dp.
 */
package com.shopify.brand.design

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.asAndroidColor
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.dp
import com.shopify.brand.core.view.setTextOrHide
import com.shopify.brand.design.color.ColorSetView

class EditLogoRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private val titleView: TextView by bindView(R.id.tv_title)
    private val subtitleView: TextView by bindView(R.id.tv_subtitle)
    private val iconViewSwitcher: ViewSwitcher by bindView(R.id.vs_item_icon)
    private val colorSetView: ColorSetView by bindView(R.id.csv_color)
    private val iconImageView: ImageView by bindView(R.id.iv_icon)

    var title: String? = null
        set(value) {
            field = value
            titleView.text = value
        }

    var subtitle: String? = null
        set(value) {
            field = value
            subtitleView.setTextOrHide(field)
        }

    /**
     * Null hides the image view. A non-null id only changes the image and does not set the view
     * visible again.
     */
    private var icon: Int? = null
        set(value) {
            field = value
            if (field == null) {
                iconImageView.visibility = GONE
            } else {
                iconImageView.setImageResource(field!!)
            }
        }

    init {
        inflate(context, R.layout.view_edit_logo_item, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditLogoRow)
        title = typedArray.getString(R.styleable.EditLogoRow_title)
        subtitle = typedArray.getString(R.styleable.EditLogoRow_subtitle)
        // Falls back to the edit drawable when the attribute is absent, so the icon is never null
        // after construction.
        icon = typedArray.getResourceId(R.styleable.EditLogoRow_icon, R.drawable.ic_icon_edit_black_56_dp)
        typedArray.recycle()

        setBackgroundColor(Color.WHITE)
        setCardStyle()
        minimumHeight = 64.dp(context)
        clipToPadding = false
    }

    fun setSubtitleVisible(isVisible: Boolean) {
        subtitleView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setSubtitleTextAppearance(resId: Int) {
        TextViewCompat.setTextAppearance(subtitleView, resId)
    }

    /**
     * Colors are read by position: 0 is primary, 1 secondary and 2 accent. With fewer than two
     * colors, the exception is logged and the missing slots keep their old colors. With exactly
     * two, the accent is cleared.
     */
    fun showColorSetView(colorSet: ColorSet) {
        try {
            colorSetView.setPrimaryColor(colorSet.colors[0].asAndroidColor())
            colorSetView.setSecondaryColor(colorSet.colors[1].asAndroidColor())
        } catch (e: IndexOutOfBoundsException) {
            logException(e)
        }

        // The accent color is optional
        try {
            colorSetView.setAccentColor(colorSet.colors[2].asAndroidColor())
        } catch (e: IndexOutOfBoundsException) {
            colorSetView.clearAccentColor()
        }

        // Runs even when no color was applied above, so an empty set still replaces the icon.
        iconViewSwitcher.displayedChild = 1
    }

    /**
     * The theme's selectable background becomes the foreground for touch feedback. The tile
     * drawable then replaces the white background set in init.
     */
    private fun setCardStyle() {
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        foreground = ContextCompat.getDrawable(context, outValue.resourceId)
        setBackgroundResource(R.drawable.base_tile_button_background)
        clipChildren = true
        cardElevation = 0f
        radius = resources.getDimension(R.dimen.tile_corner_radius)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This cast throws if the parent's layout params are not MarginLayoutParams.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = 4.dp(context)
        params.bottomMargin = 4.dp(context)
    }
}
