/*
 * Collapses a day-indexed weather list into one averaged Weather entry per week, wrapped in an
 * Outcome inside a Single. A cursor starts at the first entry's time and steps to successive week
 * starts while it is before the last entry's time. Each step slices the list by day offset and
 * averages that slice's highs and lows. Any exception, including list.first() on an empty list, is
 * returned as an error Outcome instead of being thrown.
 */
package com.dordavio.blueprint.rewrite.mvi.weather

import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.UseCase
import com.dordavio.blueprint.rewrite.mvi.core.toErrorOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.core.toSingle
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtStartOfWeek
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.mvi.weather.domain.WeatherRequest
import com.dordavio.blueprint.rewrite.mvi.weather.domain.averageHigh
import com.dordavio.blueprint.rewrite.mvi.weather.domain.averageLow
import com.dordavio.blueprint.rewrite.usage.domain.ReportType
import io.reactivex.Single
import org.joda.time.DateTime
import org.joda.time.Days

class AverageWeeklyWeatherUseCase : UseCase {
    fun create(list: List<Weather>): Single<Outcome<List<Weather>>> {
        return try {
            // List positions are treated as day offsets from this first timestamp, so a slice
            // matches a week only when there is one entry per consecutive day.
            val first = DateTime(list.first().timestamp)

            val last = DateTime(list.last().timestamp)

            var current = first

            val avgWeather = mutableListOf<Weather>()

            // Index of the given day in the list, capped at the list size
            fun daysIndex(dt: DateTime) = minOf(
                    list.size,
                    Days.daysBetween(first, dt).days
            )

            // The do-while emits at least one entry, even when the first and last timestamps fall
            // on the same day.
            do {
                val start = daysIndex(current)
                // With 10 daily entries starting at a week start, the first week takes indices 0 to 7,
                // and a later week's end is capped at 10.
                val end = daysIndex(current.plusWeeks(1).withTimeAtStartOfWeek())
                val weekList = list.subList(start, end)

                // The first entry is dated at the first timestamp itself, not at a week start;
                // later entries are dated at the week start the cursor moved to.
                val dateMillis = current.millis

                val avgHigh = weekList.averageHigh()
                val avgLow = weekList.averageLow()

                val dateStr = WeatherRequest.WEATHER_DATE_FORMAT.format(current.millis)

                val entry =
                        Weather(
                                dateStr,
                                null,
                                null,
                                avgHigh,
                                avgLow,
                                20.0,
                                null,
                                dateMillis,
                                ReportType.BY_DAY
                        )

                avgWeather.add(entry)

                current = current.plusWeeks(1).withTimeAtStartOfWeek()
            } while (current.isBefore(last))

            avgWeather.toOutcome().toSingle()
        } catch (e: Exception) {
            e.toErrorOutcome<List<Weather>>().toSingle()
        }
    }
}
