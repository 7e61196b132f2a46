/*
 * Shows one order template as a card: init inflates the item layout into the card and styles it,
 * the three setters push a bitmap, title and price into the inflated preview, title and price
 * views, and each measure pass resets the vertical margins.
 */
package com.shopify.brand.design

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.CardView
import android.util.AttributeSet

import com.shopify.brand.core.util.dp

import kotlinx.android.synthetic.main.view_confirm_order_template_item.view.*

import ui.utils.setPadding

class ConfirmOrderViewTemplateItem @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : CardView(context, attributeSet, defStyleAttr) {

    init {
        CardView.inflate(context, R.layout.view_confirm_order_template_item, this)

        setPadding(8.dp(context))
        setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, null))
        radius = 5.dp(context).toFloat()
        ViewCompat.setElevation(this, 1.dp(context).toFloat())
        clipToPadding = false
    }

    fun setImageBitmap(bm: Bitmap) {
        iv_preview.setImageBitmap(bm)
    }

    fun setTitle(value: CharSequence) {
        tv_title.text = value
    }

    fun setPrice(value: CharSequence) {
        tv_price.text = value
    }

    /**
     * The parent must supply MarginLayoutParams or the cast throws; top and bottom margins are
     * overwritten on every measure, replacing any set in XML.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        (layoutParams as MarginLayoutParams).apply {
            topMargin = 4.dp(context)
            bottomMargin = 4.dp(context)
        }
    }
}
