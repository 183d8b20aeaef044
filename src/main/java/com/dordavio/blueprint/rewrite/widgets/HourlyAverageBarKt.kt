/*
 * Turns usage records into chart bars and works out where each bar sits inside a drawing
 * rectangle. Records first become per-index bars whose rate data comes from the cost container
 * whose applicability range covers that index. Those bars are then grouped by hour of day, summed,
 * and rescaled so the hour with the largest absolute sum gets a scale of 1 or -1. The geometry
 * functions read only the passed rectangle, slot count and scale, so one bar can be laid out at
 * any chart size.
 */
@file:JvmName("HourlyAverageBarKt")

package com.dordavio.blueprint.rewrite.widgets

import android.graphics.Color
import android.graphics.RectF
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.ui.getTouColor
import org.joda.time.DateTime
import kotlin.math.abs

/**
 * The top rises from the bottom by the scale's magnitude times the height, so negative values
 * still draw upward; height 200 and scale 0.25 give bottom minus 50.
 */
fun HourlyAverageBar.top(rect: RectF) = bottom(rect) - rect.height() * abs(scaleFactor)
/**
 * Same formula as top, but with a caller-supplied scale instead of the bar's own.
 */
fun HourlyAverageBar.coachingHeight(
    scaleFactor: Float,
    rect: RectF
): Float {
    return bottom(rect) - rect.height() * abs(scaleFactor)
}

fun HourlyAverageBar.bottom(rect: RectF) = rect.bottom
/**
 * The bar covers the right 65% of its slot; with a slot width of 10, left is right minus 6.5.
 */
fun HourlyAverageBar.left(rect: RectF, position: Int, size: Int) =
    right(rect, position, size) - width(rect, size) * 0.65f

private fun HourlyAverageBar.width(rect: RectF, size: Int) = rect.width() / size
/**
 * Right edge is the end of zero-based slot position plus a fixed pxToDp(32) offset; width 240,
 * size 24 and position 3 give 40 plus that offset.
 */
fun HourlyAverageBar.right(rect: RectF, position: Int, size: Int) =
    width(rect, size) * position + width(rect, size) + 32f.pxToDp()

fun DomainUsage.toHourlyAverageBar(
    maxVal: Double,
    breakdownCostContainers: List<DomainUsage.CostContainer>
): HourlyAverageBar {
    val currentUsage: DomainUsage = this
    // Picks the first breakdown container sharing this usage's rate group, which is read from its
    // first cost container, or -1 when there is none.
    val currentCostContainerFiltered: DomainUsage.CostContainer? =
        breakdownCostContainers.filter { costContainer: DomainUsage.CostContainer ->
            val costRateGroupId: Int = costContainer.rateGroupingId
            val thisRateGroupId: Int = currentUsage.costContainers.firstOrNull()?.rateGroupingId ?: -1
            costRateGroupId == thisRateGroupId
        }.find { s -> s != null }
    val scaleFactor: Float = (currentUsage.totalUnit ?: 0.0).toFloat().div(maxVal.toFloat())
    val barRectF = RectF()
    val unitCost: Double? = currentCostContainerFiltered?.rateIntervalType?.unitCost
    val rateGroupId: Int = currentUsage.costContainers.firstOrNull()?.rateGroupingId ?: -1

    // Falls back to a fixed blue whenever looking up or parsing the tariff colour throws.
    val barColor: Int = try {
        Color.parseColor(currentUsage.costContainers.firstOrNull()?.let { it.getTouColor() })
    } catch (e: Exception) {
        //failure color
        Color.parseColor("#2C82F9")
    }

    // Without a matching container, description and name stay empty and unitCost is null.
    val description: String =
        currentCostContainerFiltered?.rateGroup?.description ?: ""
    val name: String = currentCostContainerFiltered?.rateGroup?.name ?: ""
    return HourlyAverageBar(
        totalUnit = currentUsage.totalUnit,
        startTime = currentUsage.startTime,
        scaleFactor = scaleFactor,
        barRectF = barRectF,
        unitCost = unitCost,
        rateGroupId = rateGroupId,
        barColor = barColor,
        cost = currentUsage.cost,
        description = description,
        name = name
    )
}

/**
 * Records with no covering container default to rate group 4, the off-peak colour resource and
 * "Off Peak"; a found colour code gets a # prefix before parsing.
 */
fun List<DomainUsage>.mapToAveraged24HourData(costContainers: List<DomainUsage.CostContainer>): List<HourlyAverageBar> {
    val returnList = arrayListOf<HourlyAverageBar>()
    // Largest total, with null totals ranked as 1.0; an empty list gives 1.0.
    val MAX = maxByOrNull { it.totalUnit ?: 1.0 }?.totalUnit ?: 1.0
    // The index (the minute of the day) is matched against inclusive applicability ranges, with
    // missing bounds read as 0.
    forEachIndexed { i, usage ->
        returnList.add(
            HourlyAverageBar(
                totalUnit = usage.totalUnit ?: 0.0,
                startTime = usage.startTime,
                scaleFactor = (usage.totalUnit ?: 0.0).toFloat() / (MAX.toFloat()),
                barRectF = RectF(),
                unitCost = costContainers.firstOrNull { (it.rateIntervalType?.applicability?.start?.toInt() ?: 0) <= i && (it.rateIntervalType?.applicability?.end?.toInt() ?: 0) >= i }?.rateIntervalType?.unitCost,
                rateGroupId = costContainers.firstOrNull { (it.rateIntervalType?.applicability?.start?.toInt() ?: 0) <= i && (it.rateIntervalType?.applicability?.end?.toInt() ?: 0) >= i }?.rateGroupingId ?: 4,
                barColor = costContainers.firstOrNull { (it.rateIntervalType?.applicability?.start?.toInt() ?: 0) <= i && (it.rateIntervalType?.applicability?.end?.toInt() ?: 0) >= i }?.rateGroup?.colorCode?.let { Color.parseColor("#$it") }
                    ?: AppState.context.getColor(R.color.off_peak_color),
                cost = usage.cost,
                description = costContainers.firstOrNull { (it.rateIntervalType?.applicability?.start?.toInt() ?: 0) <= i && (it.rateIntervalType?.applicability?.end?.toInt() ?: 0) >= i }?.rateGroup?.description
                    ?: "Off Peak",
                name = ""
            )
        )
    }

    // groupBy keeps hours in the order they first appear, so output order follows input order.
    val groupedTime = returnList.groupBy {
        // each minute in the hour that it starts
        val dateTime: DateTime = it.startTime.toDateTime()
        dateTime.hourOfDay
    }

    // groupBy copied the bars into its own lists, so clearing here only frees this list for the
    // hourly result.
    returnList.clear()


    //Max Value Across All Buckets
    val MAX_VAL_buckets = groupedTime.values.map { bucket -> bucket.map { it.totalUnit ?: 0.0 }.sum() }.maxByOrNull { abs(it) } ?: 0.0
    // Largest hourly sum by absolute value, sign kept, divided like each bucket; 0 when there are
    // no records.
    val maxPayload = MAX_VAL_buckets.div(60_000)

    groupedTime.forEach {
        val totalVal = it.value.map { item -> item.totalUnit ?: 0.0 }.sum().div(60_000)

        // Sums of 120000 and 60000 give totals 2 and 1 and scales 1 and 0.5. Cost is summed
        // without the divisor, and the other fields come from the hour's first bar.
        returnList.add(
            HourlyAverageBar(
                totalUnit = totalVal,
                startTime = it.value.first().startTime,
                scaleFactor = it.value.map { item -> item.totalUnit ?: 0.0 }.sum().div(60_000)
                    .toFloat() / maxPayload.toFloat(),
                barRectF = it.value.first().barRectF,
                unitCost = it.value.first().unitCost,
                rateGroupId = it.value.first().rateGroupId,
                barColor = it.value.first().barColor,
                cost = it.value.map { item -> item.cost ?: 0.0 }.sum(),
                description = it.value.first().description,
                name = it.value.first().name
            )
        )
    }

    return returnList
}

/**
 * Shared placeholder labelled Total with no values; isTotal is false and colour is -1.
 */
val totalCoachingDefault = HourlyAverageBar(
    totalUnit = null,
    startTime = "",
    scaleFactor = 0f,
    barRectF = RectF(),
    unitCost = null,
    rateGroupId = -1,
    barColor = -1,
    cost = null,
    description = "Total",
    name = "",
    isTotal = false
)

const val startingMargin = 32f
const val endingMargin = 32f
const val bottomMargin = 16f
const val topMultiplier = 0.1f
