/*
 * Builds a white row from XML attributes: init inflates the layout and copies title, subtitle and
 * icon out of the styled attributes into plain fields, and onFinishInflate later binds those
 * fields to the inflated icon, title and subtitle views. Changing the fields afterwards does not
 * update the views.
 */
package com.shopify.brand.design

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View

import com.shopify.brand.core.util.dp
import com.shopify.brand.core.util.setTextOrHide

import kotlinx.android.synthetic.main.view_edit_logo_item.view.*

import ui.utils.setPadding

class EditLogoViewItem @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attributeSet, defStyleAttr) {

    var title: String? = null
    var subtitle: String? = null
    var icon: Int? = null

    init {
        ConstraintLayout.inflate(context, R.layout.view_edit_logo_item, this)

        context.obtainStyledAttributes(attributeSet, R.styleable.EditLogoViewItem).also {
            title = it.getString(R.styleable.EditLogoViewItem_title)
            subtitle = it.getString(R.styleable.EditLogoViewItem_subtitle)
            // With no icon attribute, getResourceId returns the default edit drawable, so icon is
            // non-null right after init.
            icon = it.getResourceId(R.styleable.EditLogoViewItem_icon, R.drawable.ic_icon_edit_black_56_dp)
        }.recycle()

        setPadding(8.dp(context))
        setBackgroundColor(Color.WHITE)
        minHeight = 64.dp(context)
        clipToPadding = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The GONE branch runs only if icon was reassigned to null before inflation finished.
        icon?.also {
            iv_icon.setImageResource(it)
        } ?: kotlin.run {
            iv_icon.visibility = View.GONE
        }
        tv_title.text = title
        tv_subtitle.setTextOrHide(subtitle)
    }

    /**
     * The parent must supply MarginLayoutParams or the cast throws; vertical margins are reset on
     * every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        (layoutParams as MarginLayoutParams).apply {
            topMargin = 4.dp(context)
            bottomMargin = 4.dp(context)
        }
    }

}
