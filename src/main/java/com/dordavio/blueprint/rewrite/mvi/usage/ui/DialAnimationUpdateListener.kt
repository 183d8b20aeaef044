/*
 * On each frame, feeds the animator's current value to the dial as its demand-rate circle
 * multiplier; the animator must produce Float values or the cast throws.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.animation.ValueAnimator

class DialAnimationUpdateListener(private val action: InvalidateAction) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) =
        action.fragment.dial.setDemandRateCircleMultiplier(animation.animatedValue as Float)
}
