/*
 * Computes a bottom margin for the given ConstraintLayout params from the usage state and the
 * fragment's bottom sheet. For day requests where the dial shows (shouldShowDial true and hideDial
 * false), the margin is the sheet's peek height, which is also saved as AppState.bottomMargin.
 * Otherwise it is the smaller of the half-expanded height and the space below the sheet's top, and
 * 8f.pxToDp() is added for intervals other than day.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx.UsageScreenState
import com.dordavio.blueprint.rewrite.widgets.pxToDp

import kotlin.math.min

class UpdateConstraintRootMarginsLambda1(private val params: ConstraintLayout.LayoutParams,private val fragment: UsageFragment):(UsageScreenState)->Unit {
    override fun invoke(state: UsageScreenState) {
        params.bottomMargin = if (state.currentRequests()!!.periodRequest.interval == IntervalConstants.day)
            if (!fragment.shouldShowDial() || state.hideDial()!!){
                fragment.bottomSheetBehavior.run{
                    // Example: a 2000 px root, ratio 0.5 and sheet top 1500 give min(1000, 500) =
                    // 500; a result under 1 reuses AppState.bottomMargin.
                    min(fragment.rootView.height*halfExpandedRatio,fragment.rootView.height.toFloat()- fragment.rootView.findViewById<LinearLayout>(R.id.bottomSheet).top).toInt().takeIf{ it >= 1 }?: AppState.bottomMargin
                }
            }else{
                (fragment.bottomSheetBehavior.peekHeight.also{AppState.bottomMargin = it})
            }
        else
            min(fragment.rootView.height*fragment.bottomSheetBehavior.halfExpandedRatio,fragment.rootView.height.toFloat()-fragment.rootView.findViewById<LinearLayout>(
                R.id.bottomSheet).top).toInt()+8f.pxToDp().toInt()
    }

}
