package com.dordavio.blueprint.rewrite.widgets

import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import kotlin.math.abs

/**
 * 1440, the number of minutes in one day.
 */
const val minutesInDays = 24 * 60
const val minimumMinuteScale = 0.042f
const val maxMinuteScale = 1f
const val previousDayText = "Previous Day"
const val nextDayText = "Next Day"
const val stubText = "Total Cost for xxxxxx"
val rectCornerRadius = 8f.pxToDp()
private var timeFormat = "h:mm a"
val filterIndicatorWidth = 4f.pxToDp()



/**
 * Copies every point with the same value, keeping its time and cost; the ratio is taken against
 * the given maximum, e.g. 0.5 over 2.0 gives 0.25.
 */
fun List<RealTimeDataPoint>.toAlwaysOn(alwaysOnValue: Double, maxRealTimeDataPoint: RealTimeDataPoint)
        : ArrayList<RealTimeDataPoint> {
    val returnList = arrayListOf<RealTimeDataPoint>()
    forEach {
        val dataPoint = it.copy(value = alwaysOnValue,
                ratio = (alwaysOnValue / maxRealTimeDataPoint.value).toFloat())
        returnList.add(dataPoint)
    }
    return returnList
}

fun List<DomainUsage>.mapToRealTimeData(maxRealTimeDataPoint: RealTimeDataPoint? = null)
        : ArrayList<RealTimeDataPoint> {
    val returnList = arrayListOf<RealTimeDataPoint>()
    if (maxRealTimeDataPoint != null) {
        forEach {
            // A missing totalUnit counts as 0.0 in both value and ratio.
            val dataPoint = RealTimeDataPoint(
                    value = it.totalUnit ?: 0.0,
                    cost = it.cost,
                    time = it.startTime.toDateTime().millis,
                    ratio = ((it.totalUnit ?: 0.0) / maxRealTimeDataPoint.value).toFloat()
            )
            returnList.add(dataPoint)
        }
    } else {
        // Without a given maximum, ratios are relative to the usage with the largest absolute value
        val maxUsage = maxBy { abs(it.totalUnit ?: 0.0) }
        // The maximum keeps its sign, so values 2 and -4 give ratios -0.5 and 1.
        val maxValue = maxUsage?.totalUnit ?: 0.0
        forEach {
            val dataPoint = RealTimeDataPoint(
                    value = it.totalUnit ?: 0.0,
                    cost = it.cost,
                    time = it.startTime.toDateTime().millis,
                    ratio = (it.totalUnit?.toFloat() ?: 0f) / maxValue.toFloat()
            )
            returnList.add(dataPoint)
        }
    }
    return returnList
}
