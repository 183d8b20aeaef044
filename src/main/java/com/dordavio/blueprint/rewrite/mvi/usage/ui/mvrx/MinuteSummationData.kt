/*
 * Bundles three usage series into one data-class value; each defaults to empty, so an instance can
 * be built before any series is loaded.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.widgets.HourlyAverageBar
import com.dordavio.blueprint.rewrite.widgets.RealTimeDataPoint

import java.util.ArrayList

data class MinuteSummationData(
    val dialData: List<DomainUsage> = emptyList(),
    val realTimeGraphData: ArrayList<RealTimeDataPoint> = arrayListOf(),
    val averagedHourly24HourData: List<HourlyAverageBar> = emptyList()
)
