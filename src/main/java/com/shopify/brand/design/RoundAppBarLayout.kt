/*
 * Draws the app bar background as one of two animated vector shapes and morphs between them. init
 * inflates the layout and shows the semi-circle-to-square drawable in the expanded image;
 * animateToSquare and animateToSemiCircle swap which image view is visible, start the matching
 * animation and flip bgCollapsed, so repeated calls in the same direction return early. Elevation
 * changes from animation callbacks on Lollipop and later.
 */
package com.shopify.brand.design

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.design.widget.AppBarLayout
import android.support.graphics.drawable.Animatable2Compat
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

class RoundAppBarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppBarLayout(context, attrs) {

    /**
     * Both drawables are created once and reused; a null result from create fails here at
     * construction.
     */
    val bgToolbarSemiCircle = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_bg_semi_circle_to_square)!!
    val bgToolbarSquare = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_bg_square_to_semi_circle)!!
    var bgCollapsed = false

    init {
        inflate(context, R.layout.view_round_app_bar, this)
        setBackgroundColor(Color.TRANSPARENT)
        this.findViewById<ImageView>(R.id.iv_toolbar_expanded).setImageDrawable(bgToolbarSemiCircle)
    }

    fun animateToSquare() {
        if (bgCollapsed) return
        findViewById<ImageView>(R.id.iv_toolbar_collapsed).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_toolbar_expanded).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_toolbar_expanded).setImageDrawable(bgToolbarSemiCircle)
        // Elevation drops to 0 only when the morph ends, so the shadow stays while the shape
        // changes.
        bgToolbarSemiCircle.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this@RoundAppBarLayout.elevation = 0f
                }
            }
        })
        bgToolbarSemiCircle.start()
        // The flag flips immediately, not on animation end, so a reverse call can start while this
        // morph still runs.
        bgCollapsed = true
    }

    fun animateToSemiCircle() {
        if (!bgCollapsed) return
        findViewById<ImageView>(R.id.iv_toolbar_collapsed).apply {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.iv_toolbar_expanded).apply {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_toolbar_collapsed).setImageDrawable(bgToolbarSquare)
        bgToolbarSquare.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this@RoundAppBarLayout.elevation = -1f
                }
            }
        })
        bgToolbarSquare.start()
        bgCollapsed = false
    }

}
