/*
 * Animates a ProgressBar from a quarter of its max up to its max with an accelerating curve,
 * wrapped in an RxJava Completable that completes when the animation ends.
 */
package com.shopify.brand.core.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import io.reactivex.Completable

fun ProgressBar.animateMagically(durationMillis: Int): Completable {
    // Nothing runs until subscription, and each subscriber starts its own animator; with max 100,
    // progress goes from 25 to 100.
    return Completable.create { emitter ->
        val animator: ObjectAnimator = with(ObjectAnimator.ofInt(this, "progress", max / 4, max)) {
            interpolator = AccelerateInterpolator(2F)
            duration = durationMillis.toLong()
            addListener(object: DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    emitter.onComplete()
                }
            })

            this
        }
        animator.start()
    }
}
