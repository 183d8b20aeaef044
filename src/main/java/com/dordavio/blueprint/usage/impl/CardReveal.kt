/*
 * Runs circular reveal and hide animations on a view around a centre taken from
 * RevealModelCoordinates, and can report a view's screen bounds. In this interface every public
 * do* method, including the Runnable overloads for Java callers, calls the private reveal or
 * unreveal, which build the animator inside a layout callback on the view. The two paths share the
 * containerRevealed flag: reveal sets it when its animation starts, and unreveal clears it when
 * its animation ends, just before hiding the view.
 */
package com.dordavio.blueprint.usage.impl

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.handleLayout
import com.dordavio.blueprint.extensions.invisible
import com.dordavio.blueprint.extensions.onLayoutChange
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.widgetsnew.widget.reveal.ViewAnimationUtils

interface CardReveal {

    /**
     * Returns the view's bounds in screen coordinates, or null when view is null; for example, a
     * 50×80 view at screen position (100, 200) gives Rect(100, 200, 150, 280).
     */
    fun rectFromView(view: View?): Rect? {
        return view?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            Rect(
                    location[0],
                    location[1],
                    location[0] + it.width,
                    location[1] + it.height
            )
        }
    }

    fun doReveal(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long = 0L, duration: Long = 300L, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        reveal(from, revealModelCoordinates, delay, duration, onStart, onEnd)
    }

    fun doUnReveal(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long = 0L, duration: Long = 300L, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        unreveal(from, revealModelCoordinates, delay, duration, onStart, onEnd)
    }

    // Java-friendly variants taking Runnable callbacks
    fun doRevealJVM(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long = 0L, duration: Long = 300L, onStart: Runnable? = null, onEnd: Runnable? = null) {
        // Null Runnables are wrapped in lambdas that skip the call, so reveal always gets non-null
        // callbacks.
        reveal(from, revealModelCoordinates, delay, duration, { onStart?.run() }, { onEnd?.run() })
    }

    /**
     * This overload and the next one leave out delay, so reveal uses its default delay of 0.
     */
    fun doRevealJVM(from: View?, revealModelCoordinates: RevealModelCoordinates, duration: Long = 300L, onStart: Runnable? = null, onEnd: Runnable? = null) {
        reveal(from, revealModelCoordinates, duration = duration, onStart = { onStart?.run() }, onEnd = { onEnd?.run() })
    }

    fun doRevealJVM(from: View?, revealModelCoordinates: RevealModelCoordinates, duration: Long = 300L, onEnd: Runnable? = null) {
        reveal(from, revealModelCoordinates, duration = duration, onEnd = { onEnd?.run() })
    }

    fun doUnRevealJVM(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long = 0L, duration: Long = 300L, onStart: Runnable? = null, onEnd: Runnable? = null) {
        unreveal(from, revealModelCoordinates, delay, duration, { onStart?.run() }, { onEnd?.run() })
    }

    @SuppressLint("NewApi")
    private fun reveal(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long = 0L, duration: Long = 300L, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null) {
        // Nothing happens when from is null; otherwise the view is made invisible at once and
        // becomes visible again only from the animator's start listener.
        from?.apply {
            invisible()
            // Size and centre are read inside the onLayoutChange callback when it runs, not at the
            // moment reveal is called.
            onLayoutChange {
                val currentCenterLeft = revealModelCoordinates.centerWidth
                val currentCenterTop = revealModelCoordinates.centerHeight

                // The radius is 1.5 times the larger side, so a 400×300 view gives 600; this
                // reaches every corner whenever the centre lies inside the view, because the
                // diagonal is at most about 1.41 times the larger side.
                val radius = maxOf(width * 1.5, height * 1.5).toFloat()
                val circularReveal = ViewAnimationUtils.createCircularReveal(
                        this,
                        currentCenterLeft,
                        currentCenterTop,
                        0f,
                        radius)

                circularReveal.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The flag is set first, then onStart runs, then the view is made visible,
                        // so onStart already sees containerRevealed as true.
                        containerRevealed = true
                        onStart?.invoke()
                        visible()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        onEnd?.invoke()
                    }
                })

                circularReveal.startDelay = delay
                circularReveal.duration = duration
                circularReveal.interpolator = AccelerateDecelerateInterpolator()
                circularReveal.start()
            }
        }
    }

    @SuppressLint("NewApi")
    private fun unreveal(from: View?, revealModelCoordinates: RevealModelCoordinates, delay: Long = 0L, duration: Long = 300L, onStart: (() -> Unit)?, onEnd: (() -> Unit)? = null) {
        from?.apply {
            handleLayout {
                val currentCenterLeft = revealModelCoordinates.centerWidth
                val currentCenterTop = revealModelCoordinates.centerHeight

                // The start radius uses only the height, not the larger side as in reveal; a
                // 200-pixel-tall view starts at 300 and shrinks to 0.
                val radius = 1.5f * from.height
                val anim = ViewAnimationUtils.createCircularReveal(
                        from,
                        currentCenterLeft,
                        currentCenterTop,
                        radius,
                        0f)
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        onStart?.invoke()
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // The flag is cleared and onEnd runs before gone() is called on the view.
                        containerRevealed = false
                        onEnd?.invoke()
                        from.gone()
                    }
                })
                anim.startDelay = delay
                anim.duration = duration
                anim.start()
            }
        }
    }
}
