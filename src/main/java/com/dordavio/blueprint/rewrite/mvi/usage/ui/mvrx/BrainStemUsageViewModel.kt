package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.endOfDay
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtEndOfMonth
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtStartOfMonth
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import org.joda.time.DateTime

const val centralAcFilter = "central ac"
const val centralFurnaceFilter = "central furnace"
const val refrigeratorFilter = "refrigerator"
const val fridgeFilter = "fridge"
const val plugsFilter = "plug"
const val clampsFilter = "clamp"
const val alwaysOnFilter = "always on"

const val hvacFilter = "hvac"


private const val numDaysInBarGraph = 8
private const val numWeeksInBarGraph = 4
private const val numMonthsInBarGraph = 13

private const val updateIntervalInMinutes = 2

/**
 * The end is pushed to the end of its new day, so a partial-day end becomes a full day.
 */
fun BrainStemUsageRequest.forwardByDay(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().plusDays(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().plusDays(1).endOfDay().toUsageDateFormat()

    )
}

/**
 * Both ends shift by exactly seven days, with no snapping to week boundaries.
 */
fun BrainStemUsageRequest.forwardByWeek(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().plusWeeks(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().plusWeeks(1).toUsageDateFormat()

    )
}

/**
 * The end comes from the new start, not the old end. A start one month later gives an end at that
 * month's last moment.
 */
fun BrainStemUsageRequest.forwardByMonth(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().plusMonths(1).toUsageDateFormat(),
        endDate = this.startDate.toDateTime().plusMonths(1).withTimeAtEndOfMonth().toUsageDateFormat()

    )
}

/**
 * Spans from the first cycle's start to the second cycle's end. It does the same as
 * backwardByBillCycle.
 */
fun BrainStemUsageRequest.forwardByBillCycle(
    startBillingCycle: BillingCycle,
    endBillingCycle: BillingCycle
): BrainStemUsageRequest {

    return this.copy(
        startDate = startBillingCycle.start,
        endDate = endBillingCycle.end
    )
}

fun BrainStemUsageRequest.backwardByDay(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().minusDays(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().minusDays(1).endOfDay().toUsageDateFormat()

    )
}

fun BrainStemUsageRequest.backwardByWeek(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().minusWeeks(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().minusWeeks(1).toUsageDateFormat()

    )
}
/**
 * Unlike forwardByMonth, the start snaps to the month's first moment and the end to its last.
 */
fun BrainStemUsageRequest.backwardByMonth(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().minusMonths(1).withTimeAtStartOfMonth().toUsageDateFormat(),
        endDate = this.endDate.toDateTime().minusMonths(1).withTimeAtEndOfMonth().toUsageDateFormat()

    )
}

fun BrainStemUsageRequest.backwardByBillCycle(
    startBillingCycle: BillingCycle,
    endBillingCycle: BillingCycle
): BrainStemUsageRequest {

    return this.copy(
        startDate = startBillingCycle.start,
        endDate = endBillingCycle.end
    )
}

fun BrainStemUsageRequest.withBillCycle(newBillCycle: BillingCycle): BrainStemUsageRequest {

    return this.copy(
        startDate = newBillCycle.start,
        endDate = newBillCycle.end
    )
}

// true when the request starts before the earliest allowed time
fun BrainStemUsageRequest.startTimeTooFarBack(earliestDateTimeAllowed: DateTime) =
    this.startDate.toDateTime().isBefore(earliestDateTimeAllowed)
