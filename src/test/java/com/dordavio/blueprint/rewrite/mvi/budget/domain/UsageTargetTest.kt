/*
 * Checks that UsageTarget.scaleToReportType spreads a monthly budget of 300 over a day and a week
 * of a 30-day month.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.domain

import android.app.Application
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The monthly budget as the day, week and month views show it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsageTargetTest {

    private val budget = UsageTarget.stub(isSet = true, targetValue = 300.0)

    @Test
    fun monthlyBudgetIsSpreadOverTheDaysAndWeeksOfItsMonth() {
        val april = DateTime(2024, 4, 10, 12, 0).millis

        // April has 30 days, so 300 / 30 = 10 per day, a week is 7 × 10 = 70, and the month keeps
        // the full 300.
        assertEquals(10.0, budget.scaleToReportType(ReportType.BY_DAY, april).targetValue, 0.001)
        assertEquals(70.0, budget.scaleToReportType(ReportType.BY_WEEK, april).targetValue, 0.001)
        assertEquals(300.0, budget.scaleToReportType(ReportType.BY_MONTH, april).targetValue, 0.001)
    }
}
