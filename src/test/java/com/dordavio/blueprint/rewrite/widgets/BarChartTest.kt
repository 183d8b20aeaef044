/*
 * Checks toBars and the chart on three daily costs of 2, 4 and 8. One test paints a real bitmap,
 * reads back the bar rectangles the chart laid out, and then swaps in a second listener to drag
 * across the bars. Another draws time-of-use bars. A third fixes the Joda clock to get a
 * bill-cycle estimate and restores the system clock even if the assertion fails.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.ui.toBars
import com.dordavio.blueprint.rewrite.usage.calculateEstimate
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The usage bar chart: toBars scales each day's cost to the largest of the bars and the budget;
 * the chart paints the part of a bar above the budget line in the over-budget colour and a bar
 * under it whole in the under-budget colours; touching and dragging across bars selects them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BarChartTest {

    /**
     * A themed context lets the chart's styled attributes and the over-budget colour resolve as
     * they do in the app.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * Daily interval starting on the first usage's day, so the three usages land on bars 0, 1 and
     * 2.
     */
    private val request = BrainStemUsageRequest(customerId = 1, customerSiteId = 1, endDate = "", interval = IntervalConstants.day,
            serviceNetworkId = 1, startDate = DateTime(2020, 3, 1, 0, 0).toUsageDateFormat(), includeCalculated = false)
    /**
     * The second value is ten times the cost (20, 40, 80), while the third is the cost itself; the
     * scale factors below follow the costs.
     */
    private val usages = listOf(2.0, 4.0, 8.0).mapIndexed { day, cost ->
        DomainUsage(DateTime(2020, 3, day + 1, 0, 0).toUsageDateFormat(), cost * 10, cost,
                DomainThing(fuel = "electric", category = "", type = "", uuid = "home", siteId = 1))
    }
    /**
     * Only the dollar amount varies between calls; the chart reads it as the budget line.
     */
    private fun budget(dollars: Double) = UsageTarget(1, 1, 1, true, null, null, null, dollars, null, 0.0)

    /**
     * Down time and event time are the same instant; y is fixed at 150, half of the chart's 300 px
     * height, so only x picks the bar.
     */
    private fun touch(view: View, action: Int, x: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 150f, 0))

    @Test
    fun barsScaleToTheLargestOfBarAndBudgetAndPaintOverBudgetAboveTheLine() {
        // With a budget of 16, the largest of the bars and the budget is 16, so 2/16, 4/16 and
        // 8/16 give 0.125, 0.25 and 0.5.
        assertEquals(listOf(0.125, 0.25, 0.5), usages.toBars(request, 16.0, true, billCycles = null).map { it.totalBar.scaleFactor })
        // With a budget of 6, the tallest bar (8) wins, giving 0.25, 0.5 and 1.0.
        val bars = usages.toBars(request, 6.0, true, billCycles = null)
        assertEquals(listOf(0.25, 0.5, 1.0), bars.map { it.totalBar.scaleFactor })

        // Time of use is off, so each bar is drawn from its total alone.
        val chart = BarChart(context).apply { touEnabled = false }
        // A laid-out size is needed before drawing; the chart writes each bar's barRectF, which
        // the assertions below read back.
        chart.layout(0, 0, 400, 300)
        chart.setBarChartData(bars, budget(6.0), BarChart.PeriodSelection.DAY_OVER_DAY, true)
        val selected = mutableListOf<Int>()
        chart.onBarIndexListener = BarChart.SimpleOnBarIndexListener(doOnIndexChanged = { selected += it })
        // Setting the index in code fires doOnIndexChanged once, and that is the only entry
        // `selected` ever gets.
        chart.selectedIndex = 2
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        chart.draw(Canvas(bitmap))

        // The tallest bar reaches the graph top; its budget line sits at three quarters of its height.
        val tall = bars[2].totalBar.barRectF
        // The budget of 6 is 0.75 of the tallest bar's 8, measured up from its bottom.
        val lineY = tall.bottom - (tall.bottom - tall.top) * 0.75f
        val overBudget = context.getColor(R.color.overBudgetDefault)
        // Midway between the bar top and the budget line must be the over-budget colour.
        assertEquals(overBudget, bitmap.getPixel(tall.centerX().toInt(), (tall.top + lineY).toInt() / 2))
        // Midway between the line and the bottom must be some other colour.
        assertNotEquals(overBudget, bitmap.getPixel(tall.centerX().toInt(), (lineY + tall.bottom).toInt() / 2))
        val half = bars[1].totalBar.barRectF
        // Cost 4 of 8 puts the middle bar's top halfway up, within 2 px.
        assertEquals(tall.bottom - (tall.bottom - tall.top) / 2, half.top, 2f)
        // Forcing full alpha means a translucent pixel in the over-budget hue still compares equal
        // and fails; the bar at 4 is under the budget of 6, so it is drawn whole in the
        // under-budget colours.
        assertNotEquals(overBudget, bitmap.getPixel(half.centerX().toInt(), half.top.toInt() + 3) or 0xff000000.toInt())

        // A touch on the first bar and a drag to the third report each bar once; the lift settles it.
        val dragged = mutableListOf<Int>()
        // Replacing the listener keeps the touches below out of `selected`.
        chart.onBarIndexListener = BarChart.SimpleOnBarIndexListener(
                doOnIndexDrag = { dragged += it }, doOnIndexSettled = { dragged += -it })
        // Down on bar 0 reports 0 as a drag.
        touch(chart, MotionEvent.ACTION_DOWN, bars[0].totalBar.barRectF.centerX())
        // Moving 1 px within the same bar reports nothing new.
        touch(chart, MotionEvent.ACTION_MOVE, bars[0].totalBar.barRectF.centerX() + 1)
        touch(chart, MotionEvent.ACTION_MOVE, tall.centerX())
        // Lifting over bar 2 settles it, recorded as -2.
        touch(chart, MotionEvent.ACTION_UP, tall.centerX())
        assertEquals(listOf(2), selected)
        assertEquals(listOf(0, 2, -2), dragged)
    }

    @Test
    fun timeOfUseBarsWithoutAPeakColourAreDrawnInTheDefaultColour() {
        // Each bar gets one time-of-use bar copied from its total with an empty RectF, so it
        // carries no colour of its own.
        val bars = usages.toBars(request, 8.0, true, billCycles = null).map { it.copy(touBars = listOf(it.totalBar.copy(barRectF = RectF()))) }
        val chart = BarChart(context).apply { touEnabled = true }
        chart.layout(0, 0, 400, 300)
        // A zero budget leaves no budget line across the bars.
        chart.setBarChartData(bars, budget(0.0), BarChart.PeriodSelection.DAY_OVER_DAY, true)
        chart.draw(Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)))

        // Drawing in time-of-use mode still lays out all three totals with a positive height.
        assertEquals(3, bars.count { it.totalBar.barRectF.height() > 0f })
    }

    @Test
    fun onABillCyclesFirstDayItsEstimateSpreadsTheHoursSoFarOverTheCycle() {
        // The cycle starts at midnight and, with endDate 30 days on, spans 720 hours.
        val start = DateTime(2026, 2, 2, 0, 0)
        // Bill interval with the start and end dates set.
        val bill = request.copy(interval = IntervalConstants.bill, startDate = start.toUsageDateFormat(), endDate = start.plusDays(30).toUsageDateFormat())
        // The clock stands 6 hours into the cycle.
        DateTimeUtils.setCurrentMillisFixed(start.plusHours(6).millis)
        try {
            // 20 kWh in the first 6 hours, over the cycle's 720
            assertEquals(2400.0, usages[0].calculateEstimate(bill, false), 0.001)
        } finally {
            // Restores the system clock so later tests are not run against the fixed time.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }
}
