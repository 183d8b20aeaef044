package com.dordavio.blueprint.rewrite.widgets

import android.graphics.Paint

/**
 *  Paint and color used for a rate group.
 */

data class RateGroupPaint(val rateGroupId: Int, val paint: Paint, var color: Int)
