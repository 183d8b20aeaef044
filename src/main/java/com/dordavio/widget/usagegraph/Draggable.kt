/*
 * Declares a contract with a dragged flag, a rectangle getter and a touch fade-out animation; the
 * default setViewDragged only logs its argument.
 */
package com.dordavio.widget.usagegraph

import android.graphics.RectF
import com.dordavio.AppLogger
import com.dordavio.logging.LogCategories

interface Draggable {

    fun isViewDragged(): Boolean

    fun getTempSwitchRect(): RectF

    fun startOnTouchFadeOutAnimation()

    fun setViewDragged(dragged: Boolean) = AppLogger.log(
            "Draggable", "dragged=$dragged", LogCategories.Category.USAGE_GRAPH_CONTAINER)

}
