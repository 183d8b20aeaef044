/*
 * Hides a view when a RecyclerView scrolls away from its top and shows it again on return, using
 * optional animation hooks. Implementers override the four hooks, which default to null. An
 * Animator is preferred over an Animation when both exist. The view's selected flag records the
 * hidden state, so each transition runs once.
 */
package com.dordavio.blueprint.extensions

import android.animation.Animator
import android.view.View
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

interface OnScrollChangeRun{
    fun enterAnimator(view: View? = null): Animator? = null
    fun enterAnimation(view: View? = null): Animation? = null
    fun exitAnimator(view: View? = null): Animator? = null
    fun exitAnimation(view: View? = null): Animation? = null

    fun RecyclerView?.run(view: View?) {
        // canScrollVertically(-1) is true while content can still scroll up; a null RecyclerView
        // counts as being at the top.
        if(this?.canScrollVertically(-1) == true) // is not at top
        {
            if (view != null && !view.selected)
            {
                exitAnimator(view)?.run { start() }
                    ?: exitAnimation(view)?.run { view.startAnimation(this) }

                view.selected = true
            }
        }
        else // is at top
        {
            if (view != null)
            {
                if (view.selected)
                {
                    view.visible()
                    enterAnimator(view)?.run { start() }
                        ?: enterAnimation(view)?.run{ view.startAnimation(this) }

                    view.selected = false
                }
            }
        }
    }
}
