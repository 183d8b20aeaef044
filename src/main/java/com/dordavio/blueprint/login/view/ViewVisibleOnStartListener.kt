/*
 * Animator listener that makes its view visible through the visible extension when the animation
 * starts; its other callbacks come from NoOpAnimatorListener.
 */
package com.dordavio.blueprint.login.view

import android.animation.Animator
import android.view.View
import com.dordavio.blueprint.extensions.NoOpAnimatorListener
import com.dordavio.blueprint.extensions.visible

class ViewVisibleOnStartListener(private val view: View) : NoOpAnimatorListener() {
    override fun onAnimationStart(animation: Animator) {
        view.visible()
    }
}
