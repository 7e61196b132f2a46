package com.shopify.brand.core.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import android.widget.ProgressBar
import io.reactivex.Completable

/**
 * Animates the progress from a quarter of the max up to the max, accelerating,
 * and completes when the animation ends.
 */
fun ProgressBar.animateMagically(durationMillis: Int): Completable =
    Completable.create {
        // With max 100, this runs from 25 to 100, so the bar jumps to a quarter before animating.
        val animator = ObjectAnimator.ofInt(this, "progress", max / 4, max).apply {
            interpolator = AccelerateInterpolator(2f)
            duration = durationMillis.toLong()
            addListener(object : DefaultAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Android also calls onAnimationEnd after a cancel, so a cancelled animation
                    // completes too.
                    it.onComplete()
                }
            })
        }
        animator.start()
    }
