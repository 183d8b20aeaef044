/*
 * Holds one chart bar's usage, cost, rate group, colour and labels, plus the rectangle and scale
 * used to draw it.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.graphics.RectF

data class HourlyAverageBar(
    val totalUnit: Double?,
    val startTime: String,
    val scaleFactor: Float,
    val barRectF: RectF,
    val unitCost: Double?,
    val rateGroupId: Int,
    val barColor: Int,
    val cost: Double?,
    val description: String,
    val name: String,
    val isTotal: Boolean = false
)
