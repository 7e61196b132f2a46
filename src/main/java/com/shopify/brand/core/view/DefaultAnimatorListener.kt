package com.shopify.brand.core.view

import android.animation.Animator

/**
 * Simple noop listener with no-op callbacks
 *
 * The purpose of this class is to eliminate the need to declare unused override callbacks into animator listeners
 *
 */
open class DefaultAnimatorListener : Animator.AnimatorListener {
    /**
     * Subclasses override only the callbacks they need; every other animator event is ignored.
     */
    override fun onAnimationRepeat(animation: Animator?) {}
    override fun onAnimationEnd(animation: Animator?) {}
    override fun onAnimationCancel(animation: Animator?) {}
    override fun onAnimationStart(animation: Animator?) {}
}
