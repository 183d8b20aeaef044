/*
 * Animator listener that sets its view to gone through the gone extension when the animation ends;
 * its other callbacks come from NoOpAnimatorListener.
 */
package com.dordavio.blueprint.login.view

import android.animation.Animator
import android.view.View
import com.dordavio.blueprint.extensions.NoOpAnimatorListener
import com.dordavio.blueprint.extensions.gone

class ViewGoneOnEndListener(private val view: View) : NoOpAnimatorListener() {
    override fun onAnimationEnd(animation: Animator) {
        view.gone()
    }
}
