/*
 * Checks ForwardTappedState, a reducer over UsageScreenState holding two requests. The period
 * request always steps one day forward. The bar-graph request stays put while the new period lies
 * inside its window and shifts when the period leaves it. Each test wraps both requests in a
 * successful CurrentRequests, applies the reducer and reads the result back.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import android.app.Application
import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The usage tab's forward arrow: the period steps one interval on, and the bar graph follows only
 * when the new period ends past it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForwardTappedStateTest {

    /**
     * Ids and interval are fixed; only the dates vary between requests.
     */
    private fun request(start: DateTime, end: DateTime) = BrainStemUsageRequest(
        customerId = 1, customerSiteId = 1, serviceNetworkId = 1, includeCalculated = true,
        interval = IntervalConstants.day,
        startDate = start.toUsageDateFormat(), endDate = end.toUsageDateFormat()
    )

    /**
     * The !! fails the test if the reducer leaves currentRequests unset.
     */
    private fun tap(period: BrainStemUsageRequest, bars: BrainStemUsageRequest) =
        ForwardTappedState(UsageScreenState(currentRequests = Success(CurrentRequests(period, bars))))
            .currentRequests()!!

    private val march1 = DateTime(2024, 3, 1, 0, 0)

    @Test
    fun dayStepsForwardInsideTheBarGraph() {
        // A 14-day bar window, days 0 to 13.
        val bars = request(march1, march1.plusDays(13).withTime(23, 59, 59, 0))
        val after = tap(request(march1, march1.withTime(23, 59, 59, 0)), bars)

        assertEquals(march1.plusDays(1).toUsageDateFormat(), after.periodRequest.startDate)
        // Day 0 to day 1 stays inside the window, so the bar request is unchanged.
        assertEquals(bars, after.barGraphRequest)
    }

    @Test
    fun barGraphFollowsWhenThePeriodLeavesIt() {
        val lastDay = march1.plusDays(13)
        val bars = request(march1, lastDay.withTime(23, 59, 59, 0))
        val after = tap(request(lastDay, lastDay.withTime(23, 59, 59, 0)), bars)

        assertEquals(lastDay.plusDays(1).toUsageDateFormat(), after.periodRequest.startDate)
        // The period moves to day 14, past the window, so the window slides one day to start at
        // day 1.
        assertEquals(march1.plusDays(1).toUsageDateFormat(), after.barGraphRequest.startDate)
    }
}
