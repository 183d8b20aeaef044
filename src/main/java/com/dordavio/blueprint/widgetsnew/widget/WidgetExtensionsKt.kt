@file:JvmName("WidgetExtensionsKt")

package com.dordavio.blueprint.widgetsnew.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dordavio.blueprint.widgetsnew.widget.layout.DordavioShimmerLayout

fun View.shimmerWith(to: DordavioShimmerLayout, callback: Runnable? = null) {
    to.visibility = View.VISIBLE
    to.alpha = 1f
    to.startShimmerAnimation()

    // Zero duration hides this view immediately; callback runs after that animation ends.
    animate()
            .alpha(0f)
            .setDuration(0)
            .withEndAction { callback?.run() }
            .start()
}

fun DordavioShimmerLayout.endWith(fd: Long = 400, to: View? = null, td: Long = 600, callback: Runnable? = null) {
    // to becomes visible but fully transparent and is raised above its siblings, so it can fade in
    // on top.
    to?.visibility = View.VISIBLE
    to?.alpha = 0f
    to?.bringToFront()

    val shimmerLayoutAnim = ObjectAnimator.ofFloat(this, View.ALPHA, 0f).apply {
        this.duration = fd
    }
    val lazyAnim = to?.let {
        ObjectAnimator.ofFloat(it, View.ALPHA, 1f).apply {
            duration = td
        }
    }

    // Both fades start together and the set ends after the longer one, e.g. 400 and 600 ms end at
    // 600 (without a view to fade in, after the shimmer's fade); only then is the shimmer set GONE
    // and callback run.
    AnimatorSet().apply {
        interpolator = AccelerateDecelerateInterpolator()
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                callback?.run()
            }
        })

        playTogether(listOfNotNull<Animator>(
                shimmerLayoutAnim,
                lazyAnim
        ))
    }.start()
}
