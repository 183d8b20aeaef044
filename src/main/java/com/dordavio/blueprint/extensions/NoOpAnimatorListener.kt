package com.dordavio.blueprint.extensions

import android.animation.Animator

/**
 * An animator listener whose callbacks all do nothing, for subclasses that need only some of them.
 */
open class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
