/*
 * Builds Balloon tooltips through the library's Balloon.Factory, so a tooltip can be created on
 * demand from a context and an optional lifecycle owner. Each create call returns a new Balloon
 * that uses the shared custom tooltip layout.
 */
package com.dordavio.blueprint.rewrite.mvi.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.dordavio.blueprint.R
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

class CustomToolTip(private val toolTip: ToolTip): Balloon.Factory() {

    /**
     * Only the arrow orientation and position come from the ToolTip given to the constructor. The
     * rest of the style is fixed: white, opaque, 0.85 width ratio, elastic animation, and
     * dismissed on click or outside touch.
     */
    override fun create(context: Context, lifecycle: LifecycleOwner?): Balloon {
        val builder = Balloon.Builder(context)
            .setLayout(R.layout.layout_custom_tool_tip)
            .setArrowSize(12)
            .setArrowOrientation(toolTip.arrowOrientation)
            .setArrowPosition(toolTip.arrowPosition)
            .setCornerRadius(8f)
            .setAlpha(1f)
            .setWidthRatio(.85f)
            .setBackgroundColorResource(android.R.color.white)
            .setBalloonAnimation(BalloonAnimation.ELASTIC)
            .setDismissWhenClicked(true)
            .setDismissWhenTouchOutside(true)
        builder.setLifecycleOwner(lifecycle).build()
        return builder.build()
    }
}
