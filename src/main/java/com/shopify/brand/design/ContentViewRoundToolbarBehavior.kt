package com.shopify.brand.design

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

/**
 * Pads the scrolling content below the toolbar of a [RoundAppBarLayout] and
 * switches the app bar shape depending on the scroll position.
 */
class ContentViewRoundToolbarBehavior @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : CoordinatorLayout.Behavior<View>(context, attrs) {

    // The scroll listener is added on the first change only, so listeners do not pile up.
    private var scrollListenerAdded = false

    /**
     * Only a RoundAppBarLayout sibling triggers onDependentViewChanged for this child.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout?, child: View?, dependency: View?)
            = dependency is RoundAppBarLayout

    override fun onDependentViewChanged(parent: CoordinatorLayout?, child: View?, dependency: View?): Boolean {
        val roundAppbarLayout = dependency as RoundAppBarLayout?

        if ((child?.layoutParams as CoordinatorLayout.LayoutParams).behavior is ContentViewRoundToolbarBehavior) {
            val toolbar = roundAppbarLayout?.findViewById<Toolbar>(R.id.toolbar)
            val topPadding = toolbar?.measuredHeight ?: 0
            child.setPadding(child.paddingLeft, topPadding, child.paddingRight, child.paddingBottom)
        }

        if (scrollListenerAdded) return false
        scrollListenerAdded = true
        (child as NestedScrollView).viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                if (child.scrollY > 0) {
                    roundAppbarLayout?.animateToSquare()
                } else {
                    roundAppbarLayout?.animateToSemiCircle()
                }
            }
        })


        // Returning false tells CoordinatorLayout that the child's size and position were not
        // changed here.
        return false
    }

}
