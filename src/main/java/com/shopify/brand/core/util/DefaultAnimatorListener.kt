/*
 * Gives every AnimatorListener callback an empty body, so subclasses override only the events they
 * need, as the progress bar animation does with onAnimationEnd.
 */
package com.shopify.brand.core.util

import android.animation.Animator

@Suppress("EmptyFunctionBlock")
open class DefaultAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
