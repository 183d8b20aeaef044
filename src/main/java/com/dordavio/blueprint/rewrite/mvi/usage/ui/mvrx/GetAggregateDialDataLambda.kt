/*
 * Builds the whole-home dial data for the current period request and hands it to the view model.
 * Each call can issue up to three repository requests: minute and interval usage only for day
 * requests, and hourly usage always. It merges the minute and interval data by day, then zips that
 * with the hourly list into an AggregateDialUsageResult. The chain runs on the io scheduler, its
 * results are observed on the main thread, and its subscription is tied to
 * viewModel.dialDisposable and the view model's clear lifecycle.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Success
import com.dordavio.blueprint.rewrite.SERVICE_NETWORK_ID
import com.dordavio.blueprint.rewrite.core.DateRange
import com.dordavio.blueprint.rewrite.core.generateTemplateUsage
import com.dordavio.blueprint.rewrite.core.hasIntervalData
import com.dordavio.blueprint.rewrite.core.serviceNetworkToIntervalMap
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.defaultMeterGrouping
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getAggregateThingUsageUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getMinuteUsageForAggregateThing
import com.dordavio.blueprint.rewrite.retryWithDelay
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.joda.time.format.DateTimeFormat
import java.util.concurrent.TimeUnit

/**
 * Holds the view model so each invocation can reach its repository, execute, disposeOnClear and
 * dialDisposable.
 */
internal class GetAggregateDialDataLambda constructor(
    private val viewModel: BrainStemUsageViewModel) : (UsageScreenState) -> Unit {
    /**
     * Does nothing unless usageScreen is Success, since every request below reads the whole-home
     * thing from its value.
     */
    override fun invoke(state: UsageScreenState) {
        if (state.usageScreen is Success) {
            // Returns without requesting anything when there are no current requests or no period
            // request, so periodRequest is non-null from here on.
            val periodRequest = state.currentRequests()?.periodRequest ?: return

            // Minute data at precision 5 is fetched only for day periods; any other interval uses
            // an empty list, so the merge below sees no minutes.
            val aggregateMinuteDataListSingle = if (periodRequest?.interval == IntervalConstants.day) {
                viewModel.repository.getMinuteUsageForAggregateThing(periodRequest!!.copy(
                        interval = IntervalConstants.minute,
                        meterGroupingSegments = defaultMeterGrouping(),
                        precision = 5
                ), state
                        .usageScreen.invoke().things.wholeHome.uuid)
            } else {
                Single.just(listOf())
            }

            // Interval data is requested only for day periods when hasIntervalData() holds, with
            // the interval looked up for SERVICE_NETWORK_ID; getValue throws if that key is
            // missing from the map.
            val aggregateIntervalRequestListSingle = if (periodRequest?.interval == IntervalConstants.day && hasIntervalData()) {
                retryWithDelay(
                        viewModel.repository.getAggregateThingUsageUseCase(periodRequest!!.copy(
                                interval = serviceNetworkToIntervalMap.getValue(SERVICE_NETWORK_ID),
                                meterGroupingSegments = defaultMeterGrouping(),
                                precision = 5
                        ), thing = state.usageScreen.invoke().things.wholeHome.uuid).map {
                            // Only the first map entry's list is used; first() throws on an empty
                            // map or list, and a list whose first item is not DomainIntervalUsage
                            // is rejected with UsageRequestException.
                            val entry = it.entries.first()
                            if (entry.value.first() is DomainIntervalUsage) {
                                it.entries.first().value
                            } else {
                                throw UsageRequestException("Incorrect number format on data. Request data for power/day")
                            }
                        }, 3, 3, TimeUnit.SECONDS)
            } else {
                // This map applies to the result of either branch, so the empty list also arrives
                // wrapped in AggregateDialIntervalSingleResult.
                Single.just(listOf())
            }.map { intervalList -> AggregateDialIntervalSingleResult(intervalList) }

            // The hourly request is always made. Without a periodRequest nothing is requested, as
            // the function returns above.
            val aggregateHoursRequestListSingle = retryWithDelay(viewModel.repository.getAggregateThingUsageUseCase(
                            periodRequest!!.copy(
                                    interval = IntervalConstants.hour,
                                    meterGroupingSegments = defaultMeterGrouping(),
                                    precision = 5
                            ), thing = state.usageScreen.invoke().things.wholeHome.uuid)
                            .map {
                                // This check is the mirror of the interval check: a first item of
                                // type DomainIntervalUsage is rejected, so only plain hourly usage
                                // passes.
                                val entry = it.entries.first()
                                if (entry.value.first() is DomainIntervalUsage) {
                                    throw UsageRequestException("Incorrect number format on data. Request data for power/day")
                                } else {
                                    it.entries.first().value
                                }
                            }, 3, 3, TimeUnit.SECONDS)


            // Merge example: minutes on Monday and Tuesday plus one interval on Tuesday give
            // intervals = Tuesday's minutes followed by the Tuesday interval, and minutes =
            // Monday's minutes only, so no day's minutes appear twice.
            val aggregateDialIntervalResultStrict = aggregateMinuteDataListSingle
                    .flatMap { minuteData ->
                        // We always get minuteData then we use aggregateIntervalRequestListSingleResult to combine data if available
                        aggregateIntervalRequestListSingle.map { intervalData ->
                            if (minuteData.isNotEmpty() && intervalData.list.isEmpty()) {
                                // With minutes but no intervals the minutes pass through
                                // unchanged; when both lists are empty the else branch runs and
                                // yields two empty lists.
                                AggregateDialCombinedIntervalResults(minutes = minuteData)
                            } else {
                                // Minutes are keyed by the start of their day so each interval can
                                // pick up the minutes of its own day.
                                val minutesInInterval = minuteData.groupBy { it.dateTime.withTimeAtStartOfDay() }

                                AggregateDialCombinedIntervalResults(
                                        intervals = intervalData.list.flatMap { interval ->
                                            (minutesInInterval[interval.dateTime.withTimeAtStartOfDay()]
                                                    ?: emptyList()).toMutableList().apply {
                                                // The interval is appended after that day's minutes;
                                                // a day with an interval but no minutes contributes
                                                // just the interval.
                                                add(interval)
                                            }
                                        },
                                        minutes = minuteData.filterNot { minute ->
                                            intervalData.list.any { interval ->
                                                minute.dateTime.withTimeAtStartOfDay() == interval.dateTime.withTimeAtStartOfDay()
                                            }
                                        }
                                )
                            }
                        }
                    }
                    .map { combinedIntervals ->
                        combinedIntervals.minutes + combinedIntervals.intervals
                    }
                    // On failure day requests fall back to template minute usage
                    .onErrorReturnItem(
                            if (periodRequest.interval == IntervalConstants.day) {
                                // The argument to onErrorReturnItem is evaluated when the chain is
                                // built, so this template list is generated for every day request.
                                // It replaces errors from the minute and interval requests only.
                                val dateRange = DateRange(
                                        startDate = periodRequest.startDate.toDateTime(),
                                        endDate = periodRequest.endDate.toDateTime()
                                )
                                generateTemplateUsage(IntervalConstants.minute, dateRange, state.usageScreen.invoke().things.wholeHome)
                            } else {
                                // For non-day periods a failure in those requests yields an empty
                                // list.
                                emptyList()
                            }
                    )

            // Zips the merged day data with the hourly list; an error in the hourly request is not
            // caught before this point, so it fails the whole zipped single.
            val aggregateDialResultSingle =
                    Single.zip(mutableListOf(
                            aggregateDialIntervalResultStrict,
                            aggregateHoursRequestListSingle
                    ),
                            Function<Array<Any>, AggregateDialUsageResult> { results ->
                                val intervalDateFormat = findCommonUsageDateFormat(periodRequest.interval!!)
                                // The Result of previous operations is an Array<Object> of the zipped lists
                                val aggregateIntervalRequestList = (results[0] as List<DomainDataType>).sortedBy { it.dateTime }
                                // Sorting the hours by dateTime matters for the walk below, which
                                // links each hour to the one before it.
                                val aggregateHoursRequestList = (results[1] as List<DomainUsage>).sortedBy { it.dateTime }

                                // Holds the previous hour while mapping; it is null for the first
                                // hour.
                                var previousHourEntry: DomainUsage? = null
                                val lookUpTimeSlices = aggregateHoursRequestList
                                        .map {
                                            // The range starts and ends at the same instant,
                                            // parsed from hourFormat() with the pattern chosen for
                                            // the request interval.
                                            val rangeInHours = DateRange(
                                                    it.hourFormat().toDateTime(DateTimeFormat.forPattern(intervalDateFormat)),
                                                    it.hourFormat().toDateTime(DateTimeFormat.forPattern(intervalDateFormat))
                                            )
                                            // Each lookup entry gets the hour, the hour before it,
                                            // its formatted label and its range.
                                            val lookUpDomainUsage = LookupDataDisplay(it, previousHourEntry, it.hourFormat(), rangeInHours, it)

                                            // Updating only after the entry is built is what makes
                                            // the next hour see this one as its previous hour.
                                            previousHourEntry = it
                                            // toMap keys by DomainUsage, so for hours that are
                                            // equal as keys only the last one is kept.
                                            it to lookUpDomainUsage
                                        }.toMap()

                                // Weather comes from the merged day items, not from the hourly
                                // list, and is ordered by date.
                                val weatherData = aggregateIntervalRequestList.map { domainUsage -> domainUsage.weather }.sortedBy { result -> result.date }
                                // This data is needed to add it as a result afterwards

                                val intervalTimeSlices = aggregateIntervalRequestList.areDateRangesAdjacent(lookUpTimeSlices, periodRequest.interval)

                                // Units are taken from the whole-home thing, the same thing every
                                // request above was made for.
                                AggregateDialUsageResult(
                                        lookUpResultList = intervalTimeSlices,
                                        weatherResult = weatherData,
                                        units = state.usageScreen.invoke().things.wholeHome.unit
                                )
                            }
                    )

            // subscribeOn and observeOn are applied before execute, so the requests run on the io
            // scheduler and AggregateDialResultHandler gets results on the main thread. The
            // disposable is added to dialDisposable and registered with disposeOnClear.
            viewModel.disposeOnClear(viewModel
                    .execute(aggregateDialResultSingle
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            , AggregateDialResultHandler)
                    .addTo(viewModel.dialDisposable))
        }
    }

}
