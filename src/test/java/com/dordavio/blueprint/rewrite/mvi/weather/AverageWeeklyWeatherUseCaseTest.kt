/*
 * Checks AverageWeeklyWeatherUseCase, which groups daily Weather entries into weeks running Monday
 * to Sunday and averages each week's temperatures. The result comes back as an Outcome read with
 * blockingGet: Success holds one entry per week, and an empty input gives Fail.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import android.app.Application
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The week tab's weather: daily readings are averaged into one entry per week.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AverageWeeklyWeatherUseCaseTest {

    /**
     * The mean is set to (high + low) / 2; the timestamp is the day's start in millis.
     */
    private fun day(date: DateTime, high: Double, low: Double) =
        Weather(date.toString("yyyy-MM-dd"), null, null, high, low, (high + low) / 2, null, date.millis)

    @Test
    fun twoWeeksOfDaysGiveTwoWeeklyAverages() {
        val monday = DateTime(2024, 1, 1, 0, 0)
        // Highs run 50 to 63 and lows 30 to 36 in the first week.
        val days = (0 until 14).map { day(monday.plusDays(it), 50.0 + it, 30.0 + it) }

        val outcome = AverageWeeklyWeatherUseCase().create(days).blockingGet()

        val weeks = (outcome as Outcome.Success).data
        assertEquals(2, weeks.size)
        // Highs 50 to 56 average 53; lows 30 to 36 average 33.
        assertEquals(53.0, weeks[0].highTemp, 0.001)
        assertEquals(33.0, weeks[0].lowTemp, 0.001)
        // Second week highs 57 to 63 average 60.
        assertEquals(60.0, weeks[1].highTemp, 0.001)
        // A week's timestamp is its Monday's.
        assertEquals(monday.plusWeeks(1).millis, weeks[1].timestamp)
    }

    @Test
    fun daysFromMidweekAreCountedInOneWeekEach() {
        val wednesday = DateTime(2024, 1, 3, 0, 0)
        // Twelve days: five (Wednesday to Sunday, highs 50 to 54, mean 52), then seven (highs 55
        // to 61, mean 58).
        val days = (0 until 12).map { day(wednesday.plusDays(it), 50.0 + it, 30.0 + it) }

        val weeks = (AverageWeeklyWeatherUseCase().create(days).blockingGet() as Outcome.Success).data

        // Wednesday to Sunday, then Monday to Sunday
        assertEquals(listOf(52.0, 58.0), weeks.map { it.highTemp })
    }

    @Test
    fun noReadingsGiveAFailure() {
        assertTrue(AverageWeeklyWeatherUseCase().create(emptyList()).blockingGet() is Outcome.Fail)
    }
}
