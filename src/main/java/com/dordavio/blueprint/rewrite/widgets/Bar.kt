package com.dordavio.blueprint.rewrite.widgets

import android.graphics.RectF
import org.joda.time.DateTime

/**
 * scaleFactor is the only mutable field, and equals and hashCode include it, so changing it
 * changes equality. The default rateGroupId -1 sorts before any higher group id.
 */
data class Bar(
        var scaleFactor: Double,

        // Name of the thing.
        val thingName: String = "",

        // This is the value to be displayed.
        val value: Double?,

        // This is the cost to be displayed.
        val cost: Double?,

        // The rect to be drawn.
        val barRectF: RectF,

        // Label above bar.
        val flagLabel: String,

        // Label below bar.
        val xAxisLabel: String,

        // The estimate used for measuring billing period progress in units. Defaults to null.
        val usageEstimate: Double? = null,

        // The estimate used for measuring billing period progress in dollars. Defaults to null.
        val costEstimate: Double? = null,

        // Defaults to null
        val touPeakColor: String? = null,

        // TOU description
        val description: String = "",

        // TOU rate group id, used to sort by demand, peak etc.
        val rateGroupId: Int = -1,

        val startDate: DateTime

)
