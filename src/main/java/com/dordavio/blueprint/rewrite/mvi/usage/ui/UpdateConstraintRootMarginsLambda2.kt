/*
 * Sets a bottom margin on the given ConstraintLayout params from the usage state. For a day
 * request where the fragment shows the dial, the margin is the bottom sheet's peek height.
 * Otherwise it is the smaller of the sheet's half-expanded height and the root space below the
 * sheet's top. Unlike the other margin lambda, it ignores hideDial and neither reads nor writes
 * AppState.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState

import kotlin.math.min

class UpdateConstraintRootMarginsLambda2(private val params: ConstraintLayout.LayoutParams,private val fragment: UsageFragment):(UsageScreenState)->Unit {
    override fun invoke(state: UsageScreenState) {
        // currentRequests()!! throws NullPointerException while the request state has no value.
        if (state.currentRequests()!!.periodRequest.interval == IntervalConstants.day) {
            if (fragment.shouldShowDial()) {
                params.also { it.bottomMargin = fragment.bottomSheetBehavior.peekHeight }
            } else {
                params.also {
                    it.bottomMargin = min(
                        fragment.rootView.height * fragment.bottomSheetBehavior.halfExpandedRatio,fragment.rootView.height.toFloat()
                            - fragment.rootView.findViewById<LinearLayout>(  R.id.bottomSheet).top
                    ).toInt()
                }
            }
        } else {
            params.also {
                it.bottomMargin = min(
                    fragment.rootView.height * fragment.bottomSheetBehavior.halfExpandedRatio,fragment.rootView.height.toFloat()
                            - fragment.rootView.findViewById<LinearLayout>(R.id.bottomSheet).top
                ).toInt()
            }
        }
    }

}
