/*
 * Drives the usage screen for one fuel type. State holds a CurrentRequests pair: a period request
 * for the detail view and a wider bar-graph request. The navigation handlers (tabs, back, bar
 * touches and zoom) only rewrite those requests. Subscriptions installed by init() watch the state
 * and rerun getUsage, getZoomUsage or getAggregateDialData, which read the local store, combine
 * usage with targets, things, weather and the demand-rate flag, and write the result back as Async
 * state. Live minute events update the dial, and in even minutes updateCurrentUsage fills the
 * store from the network, after which UsageSavedConsumer reloads. Nothing loads until init() is
 * called.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.dordavio.blueprint.rewrite.core.endOfDay
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtEndOfMonth
import com.dordavio.blueprint.rewrite.mvi.core.withTimeAtStartOfMonth
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import org.joda.time.DateTime
import android.content.Context
import android.util.Log
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.BaseMvRxViewModel
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MvRxViewModelFactory
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.BuildConfig
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.extensions.withTimeAtEndOfDay
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.TAG
import com.dordavio.blueprint.rewrite.addIfMissing
import com.dordavio.blueprint.rewrite.isMidamWithNoEb
import com.dordavio.blueprint.rewrite.core.DateRange
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.core.endOfMonth
import com.dordavio.blueprint.rewrite.core.endOfWeek
import com.dordavio.blueprint.rewrite.core.fillFutureWithTemplate
import com.dordavio.blueprint.rewrite.core.fillWithTemplateIfEmpty
import com.dordavio.blueprint.rewrite.core.generateTemplateUsage
import com.dordavio.blueprint.rewrite.core.handleMissingDayLightSavingHour
import com.dordavio.blueprint.rewrite.core.next
import com.dordavio.blueprint.rewrite.core.startOfMonth
import com.dordavio.blueprint.rewrite.core.startOfWeek
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import com.dordavio.blueprint.rewrite.mvi.billing.domain.GetBillingCyclesFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.isCurrentPeriod
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventTag
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getEarliestUsageRecordTimesInDb
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getThingTypes
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getThingsFromDb
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getUsageFromDbUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getAggregateThingUsageUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.fillFromLatestUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.hasAnyNegativeData
import com.dordavio.blueprint.rewrite.mvi.usage.domain.hasAnyNotNull
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.GranularityTypeConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.ThingCategoryConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.WeatherUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.defaultMeterGrouping
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.filterCurrentlyAssociatedWithASource
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.mergeCostContainersByRateGroupId
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.wholeHomeAggregate
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.withEstimateFallBack
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.LiveMinuteSummationEvent
import com.dordavio.blueprint.rewrite.mvi.usage.ui.toBars
import com.dordavio.blueprint.rewrite.mvi.usage.ui.toDissagBars
import com.dordavio.blueprint.rewrite.mvi.weather.GetWeatherUseCase
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.usage.WATT_MINUTES_IN_KILOWATT_HOUR
import com.dordavio.blueprint.rewrite.usage.usageToSpending
import com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage.UIYearOverYearComparison
import com.dordavio.blueprint.rewrite.widgets.BarStack
import com.dordavio.blueprint.rewrite.widgets.mapToRealTimeData
import com.dordavio.blueprint.rewrite.widgets.mapToAveraged24HourData
import com.dordavio.blueprint.stats.StatTracker
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function6
import io.reactivex.rxkotlin.zipWith
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.koin.android.ext.android.inject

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
 * Moves a day request one day later. The end is recomputed as the end of the shifted end's day, so
 * a request running from midnight to the end of one day becomes midnight to the end of the next.
 */
fun BrainStemUsageRequest.forwardByDay(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().plusDays(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().plusDays(1).endOfDay().toUsageDateFormat()

    )
}

/**
 * Shifts both ends by seven days without snapping to week bounds, so a request already aligned to
 * a week stays aligned.
 */
fun BrainStemUsageRequest.forwardByWeek(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().plusWeeks(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().plusWeeks(1).toUsageDateFormat()

    )
}

/**
 * Advances one month. The end comes from the shifted start rather than the old end, so it is
 * always the last moment of the start's new month: a request starting on a month's first day gets
 * the whole following month.
 */
fun BrainStemUsageRequest.forwardByMonth(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().plusMonths(1).toUsageDateFormat(),
        endDate = this.startDate.toDateTime().plusMonths(1).withTimeAtEndOfMonth().toUsageDateFormat()

    )
}

/**
 * The receiver's dates are ignored. The new range runs from the first cycle's start to the second
 * cycle's end, so the caller decides which cycles bound the range.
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

/**
 * Mirror of forwardByDay: one day earlier, with the end snapped to the end of its day.
 */
fun BrainStemUsageRequest.backwardByDay(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().minusDays(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().minusDays(1).endOfDay().toUsageDateFormat()

    )
}

/**
 * Shifts both ends back seven days and keeps whatever week alignment the request had.
 */
fun BrainStemUsageRequest.backwardByWeek(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().minusWeeks(1).toUsageDateFormat(),
        endDate = this.endDate.toDateTime().minusWeeks(1).toUsageDateFormat()

    )
}
/**
 * Steps back one month and snaps both ends to whole-month bounds, so a partial range becomes the
 * whole previous month. When the previous month is shorter, Joda's minusMonths clamps the day to
 * that month's last valid day, and withTimeAtEndOfMonth then moves it to that month's last moment.
 */
fun BrainStemUsageRequest.backwardByMonth(): BrainStemUsageRequest {

    return this.copy(
        startDate = this.startDate.toDateTime().minusMonths(1).withTimeAtStartOfMonth().toUsageDateFormat(),
        endDate = this.endDate.toDateTime().minusMonths(1).withTimeAtEndOfMonth().toUsageDateFormat()

    )
}

/**
 * Works the same way as forwardByBillCycle, and the direction comes only from the cycles passed
 * in. onBackTapped passes the entries just before the current period and bar graph.
 */
fun BrainStemUsageRequest.backwardByBillCycle(
    startBillingCycle: BillingCycle,
    endBillingCycle: BillingCycle
): BrainStemUsageRequest {

    return this.copy(
        startDate = startBillingCycle.start,
        endDate = endBillingCycle.end
    )
}

/**
 * Points the request at exactly one cycle. The cycle's end is used as stored, without the extra
 * day that the bill defaults in init() add.
 */
fun BrainStemUsageRequest.withBillCycle(newBillCycle: BillingCycle): BrainStemUsageRequest {

    return this.copy(
        startDate = newBillCycle.start,
        endDate = newBillCycle.end
    )
}

// true when the request starts before the earliest allowed time
fun BrainStemUsageRequest.startTimeTooFarBack(earliestDateTimeAllowed: DateTime) =
    this.startDate.toDateTime().isBefore(earliestDateTimeAllowed)

/**
 * Built by the companion factory. Every request this class builds carries fuelType.value, so one
 * instance serves only one fuel.
 */
class BrainStemUsageViewModel(
    initialState: UsageScreenState = UsageScreenState(),
    private val fuelType: FuelType,
    private val repository: UsageRepository,
    private val getUsageTargetUseCase: GetUsageTargetUseCase,
    private val getWeatherUseCase: GetWeatherUseCase,
    private val getBillingCyclesFromLocalDbUseCase: GetBillingCyclesFromLocalDbUseCase
) : BaseMvRxViewModel<UsageScreenState>(initialState, BuildConfig.DEBUG) {

    // Both start as default day requests relabeled with the bill interval. The billingCyclePeriods
    // subscription in init() replaces them with the latest cycle ranges once a non-empty list
    // arrives, so onBillTapped before that uses the day ranges.
    private var defaultBillPeriodRequest: BrainStemUsageRequest =
        defaultDayPeriodRequest().copy(interval = IntervalConstants.bill)
    private var defaultBillBarGraphRequest: BrainStemUsageRequest =
        defaultDayBarGraphRequest().copy(interval = IntervalConstants.bill)
    // Holds only the latest aggregate dial read. getAggregateDialData clears it first, which
    // disposes any earlier read so that a slower, older response cannot overwrite newer dial data.
    private val dialDisposable = CompositeDisposable()
    // Earliest stored record time per interval, refreshed by getEarliestUsageRecordTimes and
    // updateCurrentUsage. onBackTapped reads it with getValue, so the entry for the shown interval
    // must be present before a back tap.
    var earliestUsageRecordDateTimes: Map<Interval, DateTime> = mapOf()

    // Runs on construction. State gets its first request pair, month-based when isMidamWithNoEb()
    // holds and day-based otherwise, and live minute events start arriving. Usage loading waits
    // for the init() function.
    init {
        logStateChanges()
        setState {
            copy(
                currentRequests = Success(
                    if (isMidamWithNoEb()) {
                        CurrentRequests(
                            defaultMonthPeriodRequest.copy(
                                fuelTypeId = fuelType.value
                            ),
                            defaultMonthBarGraphRequest.copy(
                                fuelTypeId = fuelType.value
                            )
                        )
                    } else {
                        CurrentRequests(
                            defaultDayPeriodRequest().copy(
                                fuelTypeId = fuelType.value
                            ),
                            defaultDayBarGraphRequest().copy(
                                fuelTypeId = fuelType.value
                            )
                        )
                    }

                )
            )
        }
        listenToLiveMinuteSummationsEvents()
    }

    // A function rather than a stored value, so each call reads the current network id, customer,
    // site and AppState.defaultDailyRequestStartTime. The range runs from that start time to the
    // end of its day, grouped by defaultMeterGrouping().
    private fun defaultDayPeriodRequest(): BrainStemUsageRequest =
        BrainStemUsageRequest(
            includeCalculated = true,
            serviceNetworkId = PowerCore.apiClient().serviceNetworkId,
            customerId = DordavioApp.currentCustomerId,
            customerSiteId = DordavioApp.siteId,
            groups = defaultMeterGrouping(),
            interval = IntervalConstants.day,
            startDate = AppState.defaultDailyRequestStartTime.toUsageDateFormat(),
            endDate = AppState.defaultDailyRequestStartTime.endOfDay().toUsageDateFormat(),
            fuelTypeId = fuelType.value
        )
    // A getter, so each read recomputes the week that contains the current time.
    private val defaultWeekPeriodRequest: BrainStemUsageRequest
        get() = this
            .defaultDayPeriodRequest()
            .copy(
                interval = IntervalConstants.week,
                startDate = DateTime.now().startOfWeek().toUsageDateFormat(),
                endDate = DateTime.now().endOfWeek().toUsageDateFormat()
            )
    // A getter: each read gives the calendar month containing the current time.
    val defaultMonthPeriodRequest: BrainStemUsageRequest
        get() = this
            .defaultDayPeriodRequest()
            .copy(
                interval = IntervalConstants.month,
                startDate = DateTime.now().startOfMonth().toUsageDateFormat(),
                endDate = DateTime.now().endOfMonth().toUsageDateFormat()
            )
    // Eight daily bars: from the start of the day seven days ago through the end of today. Unlike
    // the period request, no groups are passed.
    private fun defaultDayBarGraphRequest(): BrainStemUsageRequest {
        return BrainStemUsageRequest(
            includeCalculated = true,
            serviceNetworkId = PowerCore.apiClient().serviceNetworkId,
            customerId = DordavioApp.currentCustomerId,
            customerSiteId = DordavioApp.siteId,
            interval = IntervalConstants.day,
            startDate = DateTime.now().minusDays(7).withTimeAtStartOfDay().toUsageDateFormat(),
            endDate = DateTime.now().endOfDay().toUsageDateFormat(),
            fuelTypeId = fuelType.value
        )
    }
    // Four weekly bars: from the week three weeks back through the current week.
    private val defaultWeekBarGraphRequest: BrainStemUsageRequest
        get() = this
            .defaultDayBarGraphRequest()
            .copy(
                interval = IntervalConstants.week,
                startDate = DateTime.now().minusWeeks(3).startOfWeek().toUsageDateFormat(),
                endDate = DateTime.now().endOfWeek().toUsageDateFormat()
            )
    // Thirteen monthly bars: from the month twelve months back through the current month, so the
    // same month a year earlier is included.
    private val defaultMonthBarGraphRequest: BrainStemUsageRequest
        get() = this
            .defaultDayBarGraphRequest()
            .copy(
                interval = IntervalConstants.month,
                startDate = DateTime.now().minusMonths(12).startOfMonth().toUsageDateFormat(),
                endDate = DateTime.now().endOfMonth().toUsageDateFormat()
            )

    // Events are handled on the main thread and update the dial through
    // handleLiveMinuteSummationEvent. Errors are only logged, and under Rx rules an error ends the
    // subscription. The subscription is disposed when the view model is cleared.
    private fun listenToLiveMinuteSummationsEvents() {
        RxBus
            .listen(LiveMinuteSummationEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                handleLiveMinuteSummationEvent(it)
                // The check uses the minute of the day when the event arrives, so minute 600
                // triggers a refresh and minute 601 does not. With one event per minute, the store
                // is refreshed about every two minutes.
                if (DateTime.now().minuteOfDay % 2 == 0) {
                    updateCurrentUsage()
                }
            }, {
                Log.e(BrainStemUsageViewModel::class.java.simpleName, it.toString())
            })
            .disposeOnClear()
    }

    // Turns a touched bar into a one-period request at the given interval. It starts at the bar's
    // start time and ends at the end of that day, week or month. Any other interval, bill
    // included, falls back to a day.
    private fun toPeriodRequest(domainUsage: DomainUsage, interval: Interval): BrainStemUsageRequest {
        return when (interval) {
            IntervalConstants.day -> defaultDayPeriodRequest().copy(
                startDate = domainUsage.startTime,
                endDate = domainUsage.startTime.toDateTime().endOfDay().toUsageDateFormat(),
                fuelTypeId = fuelType.value
            )
            IntervalConstants.week -> defaultWeekPeriodRequest.copy(
                startDate = domainUsage.startTime,
                endDate = domainUsage.startTime.toDateTime().endOfWeek().toUsageDateFormat(),
                fuelTypeId = fuelType.value
            )
            IntervalConstants.month -> defaultMonthPeriodRequest.copy(
                startDate = domainUsage.startTime,
                endDate = domainUsage.startTime.toDateTime().endOfMonth().toUsageDateFormat(),
                fuelTypeId = fuelType.value
            )
            else -> defaultDayPeriodRequest().copy(
                startDate = domainUsage.startTime,
                endDate = domainUsage.startTime.toDateTime().endOfDay().toUsageDateFormat(),
                fuelTypeId = fuelType.value
            )
        }
    }

    // Errors are only logged and leave the previous map in place. UsageSavedConsumer calls this
    // after each update.
    internal fun getEarliestUsageRecordTimes(): Disposable {
        // set at once, so that it can't land after (and undo) the re-read that updateCurrentUsage makes after a fill
        return repository.getEarliestUsageRecordTimesInDb()
            .subscribeOn(Schedulers.io())
            .subscribe({
                earliestUsageRecordDateTimes = it
            }, {
                Log.e(TAG, it.message ?: "Error getting earliest usage record times")
            })
    }

    // Installs the state subscriptions that do all the loading, so it must be called once after
    // construction. It then seeds showCost and touEnabled from preferences and starts the
    // billing-cycle read, after the subscriptions so that they see those changes.
    fun init() {
        this.getEarliestUsageRecordTimes()
        // Any new request pair reloads the main screen. showCost is read at that moment, and false
        // is used when it is not yet Success.
        asyncSubscribe(UsageScreenState::currentRequests, onSuccess = {
            getUsage(it, withState(this) { state -> state.showCost() } ?: false)
        })
        // A bar touch ends by setting barTouched to false, which reloads the current requests.
        asyncSubscribe(UsageScreenState::barTouched, onSuccess = {
            if (!it) {
                // Nothing loads when currentRequests is not Success.
                withState(this) { state -> state.currentRequests() }?.let { currentRequests ->
                    getUsage(currentRequests, withState(this) { state -> state.showCost() } ?: false)
                }
            }
        })
        // A zoom request loads the zoom screen. The pair the zoom was opened from is passed as
        // parentRequest, which decides bill handling and whether future days are filled.
        asyncSubscribe(UsageScreenState::zoomRequest, onSuccess = {
            getZoomUsage(
                CurrentRequests(it.zoomPeriodRequest, it.zoomBarGraphRequest),
                withState(this) { state -> state.showCost() } ?: false,
                it.parentRequest.periodRequest
            )
        })
        // Choosing a thing reloads the dial for the current period.
        asyncSubscribe(UsageScreenState::activeFilter, onSuccess = {
            getAggregateDialData()
        })
        // the dial draws the period's whole-home usage once the screen has loaded
        asyncSubscribe(UsageScreenState::usageScreen, onSuccess = {
            getAggregateDialData()
        })
        // loadingInterval is a pair; the loading flag clears only when its first value becomes
        // false.
        asyncSubscribe(UsageScreenState::loadingInterval, onSuccess = {
            if (!it.first) {
                setState { copy(isLoading = false) }
            }
        })
        // Once negative data is found, cost display is forced on. If it was off, this reloads
        // through the showCost subscription.
        asyncSubscribe(UsageScreenState::isNegativeData, onSuccess = {
            if (it) {
                setState { copy(showCost = Success(true)) }
            }
        })
        // The newest cycle is the last entry because getBillingCycles sorts by start. The period
        // covers that cycle, and the bar graph covers it and up to five entries before it.
        asyncSubscribe(UsageScreenState::billingCyclePeriods, onSuccess = {
            if (it.isNotEmpty()) {
                val mostRecentBillingCycle = it.last()
                // The index is clamped at 0: with 8 entries the graph starts at index 2, and with
                // 3 entries at index 0. The list includes the hasData = false entries inserted
                // after every sixth cycle, so six entries can hold fewer than six real cycles.
                val fiveBillingCyclesAgo = it[(it.indexOf(mostRecentBillingCycle) - 5).coerceAtLeast(0)]
                // The end runs one day past the newest cycle's end. onBackTapped accepts that
                // extra day when it matches the bar graph's end to a cycle.
                defaultBillBarGraphRequest = defaultBillBarGraphRequest.copy(
                    startDate = fiveBillingCyclesAgo.start,
                    endDate = mostRecentBillingCycle.end.toDateTime().plusDays(1).toUsageDateFormat(),
                    interval = IntervalConstants.bill,
                    fuelTypeId = fuelType.value
                )
                // Same extra day on the period's end; onBarTouched and onBackTapped build bill
                // periods without it.
                defaultBillPeriodRequest = defaultBillPeriodRequest.copy(
                    startDate = mostRecentBillingCycle.start,
                    endDate = mostRecentBillingCycle.end.toDateTime().plusDays(1).toUsageDateFormat(),
                    interval = IntervalConstants.bill,
                    fuelTypeId = fuelType.value
                )
            }
        })
        // A cost toggle reloads the current requests so that the bars are rebuilt with the new
        // flag.
        asyncSubscribe(UsageScreenState::showCost, onSuccess = { showCost ->
            withState(this) { state -> state.currentRequests() }?.let { currentRequests ->
                getUsage(currentRequests, showCost)
            }
        })
        // Cost starts on only when the account is time-of-use capable and the saved preference is
        // on.
        setState {
            copy(
                showCost = Success(
                        AppState.isTouCapable &&
                        NonVolatileSharedPreferences().getCostEnabled(AppState.context)
                )
            )
        }
        // touEnabled only mirrors the stored preference here; no subscription reacts to it.
        setState {
            copy(touEnabled = Success(NonVolatileSharedPreferences().getTouEnabled(AppState.context)))
        }
        // Its result lands in billingCyclePeriods and feeds the bill defaults above.
        getBillingCycles()
    }

    private fun getAlwaysOnDialData(alwaysOnTotal: Double, thing: DomainThing, request: BrainStemUsageRequest) {
        val minutesInDay = 1440f
        request.endDate.toDateTime()
        if (request.startDate.toDateTime().isCurrentPeriod(request)) {
            val minutesElapsed = DateTime.now().minuteOfDay.toFloat()
            val currentMinute = DateTime.now().minuteOfDay().dateTime
            // spread the always-on total evenly over the minutes elapsed so far
            val perMinute = alwaysOnTotal / minutesElapsed * WATT_MINUTES_IN_KILOWATT_HOUR
            val weekPeriem = emptyList<DomainUsage>().fillWithTemplateIfEmpty(
                IntervalConstants.minute,
                DateRange(request.startDate.toDateTime(), currentMinute),
                thing,
                perMinute,
                perMinute.usageToSpending()
            )
            val futureWeekPeriem = emptyList<DomainUsage>().fillWithTemplateIfEmpty(
                IntervalConstants.minute,
                DateRange(DateTime.now().plusMinutes(1).minuteOfDay().dateTime, request.endDate.toDateTime()),
                thing
            )
            val mergedList: MutableList<DomainUsage> = mutableListOf()
            mergedList.addAll(weekPeriem)
            mergedList.addAll(futureWeekPeriem)
            setState {
                copy(aggregateDialData = Success(mergedList))
            }
        } else {
            val perMinute = alwaysOnTotal / minutesInDay * WATT_MINUTES_IN_KILOWATT_HOUR
            fillAlwaysOnTemplate(request, perMinute, perMinute.usageToSpending(), thing)
        }
    }

    private fun fillAlwaysOnTemplate(
        request: BrainStemUsageRequest,
        totalUnit: Double? = null,
        cost: Double? = null,
        thing: DomainThing
    ) {
        emptyList<DomainUsage>().fillWithTemplateIfEmpty(
            IntervalConstants.minute,
            DateRange(request.startDate.toDateTime(), request.endDate.toDateTime()),
            thing,
            totalUnit,
            cost
        ).let {
            if (it.size < 1440) {
                it.handleMissingDayLightSavingHour(request)
            } else {
                it
            }
        }.let {
            setState {
                copy(aggregateDialData = Success(it))
            }
        }

    }

    fun getBillingCycles() {
        // Only cycles that have started are kept, sorted by start so that the last entry is the
        // most recent cycle, which the billingCyclePeriods subscription relies on.
        val requestToGetCycles = getBillingCyclesFromLocalDbUseCase.create()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(GetBillingCyclesFilter)
            .map { cycles ->
                (cycles as? Outcome.Success)?.data.orEmpty().sortedBy { it.start }
            }
            .map {
                // After every sixth cycle an extra BillingCycle(hasData = false) is inserted. For
                // example, 13 cycles become 15 entries, with the extras at indexes 6 and 13.
                // indexOf returns the first equal cycle, so positions come from the sorted list.
                it.fold(listOf<BillingCycle>()) { acc, billingCycle ->
                    if ((it.indexOf(billingCycle) + 1).rem(6) == 0) {
                        acc + billingCycle + BillingCycle(hasData = false)
                    } else acc + billingCycle
                }
            }
            .onErrorReturn {
                // A failed read becomes an empty list, so billingCyclePeriods still ends as
                // Success and the bill defaults keep their previous values.
                listOf()
            }
        // execute stores Loading and then the result in billingCyclePeriods on the main thread.
        requestToGetCycles.execute {
            copy(billingCyclePeriods = it)
        }
    }

    /**
     * Uses the same grouping as getBillingCycles but writes the cycles with setState directly. The
     * hasDemandRate() result is stored with the update's time before the reload (UsageSavedConsumer).
     */
    fun updateCurrentUsage() {
        // Each step starts only after the previous one succeeds. A failure anywhere skips the rest
        // and is only logged, so the screen is not reloaded.
        getBillingCyclesFromLocalDbUseCase.create()
            .map(GetBillingCyclesFilter)
            .map { cycles ->
                (cycles as? Outcome.Success)?.data.orEmpty().sortedBy { it.start }
            }
            .onErrorReturn {
                // Here a failed cycle read becomes an empty list before grouping, and the update
                // still goes on to the fills.
                listOf()
            }.map {
                // Same grouping as getBillingCycles: an extra hasData = false entry after every
                // sixth cycle.
                it.fold(listOf<BillingCycle>()) { acc, billingCycle ->
                    if ((it.indexOf(billingCycle) + 1).rem(6) == 0) {
                        acc + billingCycle + BillingCycle(hasData = false)
                    } else {
                        acc + billingCycle
                    }
                }
            }.flatMap { cycles ->
                setState { copy(billingCyclePeriods = Success(cycles)) }
                // each period's usage since the latest stored is filled from the network before the reload
                Single.zip(listOf(IntervalConstants.day, IntervalConstants.week, IntervalConstants.month, IntervalConstants.bill).map {
                    // The four fills run at once with default arguments. The zip waits for all of
                    // them and discards their results.
                    repository.fillFromLatestUsage(it, DordavioApp.currentCustomerId, DordavioApp.siteId)
                }) { Unit }
            }.flatMap {
                // the fill moves the earliest records, which back navigation stops at
                repository.getEarliestUsageRecordTimesInDb().doOnSuccess { earliestUsageRecordDateTimes = it }
            }.flatMap {
                // This flag is the value UsageSavedConsumer receives.
                repository.hasDemandRate()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(UsageSavedConsumer(this), {
                Log.e(TAG, it.message ?: "Error trying to update current usage")
            }).disposeOnClear()
    }

    // Splits the stored things into the whole-home aggregate and the list shown beside it. The
    // first things whose lower-cased type is exactly "always on", or contains "hvac" or "fridge",
    // lead the list in that order. Every other thing must be associated with a source and must not
    // be a device.
    private fun getThings(): Single<Things> {
        return repository.getThingsFromDb().map { domainThings ->
            val alwaysOnThing: DomainThing? = domainThings.find {
                it.type.lowercase(Locale.getDefault()) == "always on"
            }
            val hvacThing = domainThings.find {
                it.type.lowercase(Locale.getDefault()).contains("hvac")
            }
            val fridgeThing = domainThings.find {
                it.type.lowercase(Locale.getDefault()).contains("fridge")
            }
            // Priority things skip the source-association filter, so they are listed even when
            // unassociated. They can still be dropped below for lacking a minimum granularity or
            // for being a meter.
            val prioritiesThings = mutableListOf<DomainThing>().also {
                alwaysOnThing?.let { alwaysOnThing -> it.add(alwaysOnThing) }
                hvacThing?.let { hvacThing -> it.add(hvacThing) }
                fridgeThing?.let { fridgeThing -> it.add(fridgeThing) }
            }.toList()
            val restOfThings = domainThings
                .filterCurrentlyAssociatedWithASource()
                .filterNot {
                    (it in prioritiesThings) || it.category == ThingCategoryConstants.device.name
                }
            // Each read also publishes the aggregate to the AppState slot for this fuel.
            val aggregateWholeHomeThing = domainThings.wholeHomeAggregate(fuelType)
            when (fuelType) {
                FuelType.ELECTRICITY -> AppState.wholeHomeThingElectric = aggregateWholeHomeThing
                FuelType.GAS -> AppState.wholeHomeThingGas = aggregateWholeHomeThing
            }
            (prioritiesThings + restOfThings)
                .filter { it.minimumGranularityType != null }
                .filter { it.uuid != aggregateWholeHomeThing.uuid }
                .filterNot { it.isMeter() }
                .let {
                    // The whole-home thing is removed from the list by uuid, so it appears only as
                    // Things' first argument.
                    Things(aggregateWholeHomeThing, it)
                }
        }
    }

    /**
     * As in getUsage, a missing usage target (no budget stored) falls back to an unset one. No
     * other source has an error fallback, so any other failure sets zoomUsageScreen to Fail.
     */
    private fun getZoomUsage(
        requests: CurrentRequests,
        showCost: Boolean,
        parentRequest: BrainStemUsageRequest
    ) {
        // Bars come from the bar-graph request. The period request only sets the target's
        // granularity and how the bars are drawn.
        val usageSingle = repository.getUsageFromDbUseCase(requests.barGraphRequest)
        val usageTargetSingle = getUsageTargetUseCase.create(
            fuelType = fuelType.value,
            granularity = requests.periodRequest.interval.granularity
        ).onErrorReturn { UsageTarget.stub(isSet = false) }
        val domainThingsSingle = getThings()
        val domainThingTypeSingle = repository.getThingTypes()
        // Weather is asked for per day over whole days: both ends move to the start of their day.
        val weatherSingle = getWeatherUseCase.create(
            WeatherUsageRequest(
            startTimeEpoch = requests.barGraphRequest.startDate.toDateTime().withTimeAtStartOfDay().millis,
            endTimeEpoch = requests.barGraphRequest.endDate.toDateTime().withTimeAtStartOfDay().millis,
            interval = IntervalConstants.day
        )
        )
        // The demand-rate flag, when true, hides the target on the zoom bars.
        val hasDemandSingle = repository.hasDemandRate()

        Single.zip(
            usageSingle,
            usageTargetSingle,
            domainThingsSingle,
            domainThingTypeSingle,
            weatherSingle,
            hasDemandSingle,
            Function6<
                    Map<DomainThing, List<DomainUsage>>,
                    UsageTarget,
                    Things,
                    List<DomainThingType>,
                    List<Weather>,
                    Boolean,
                    ZoomUsageScreen> { usage, usageTarget, things, _, weather, hasDemand ->
                val billingCycles = if (parentRequest.interval == IntervalConstants.bill) {
                    // Cycles are read only for bill parents; toBars and isCurrentPeriod get null
                    // otherwise.
                    withState(this) { it.billingCyclePeriods() }
                } else {
                    null
                }

                val wholeHomeThing = things.wholeHome
                // The whole home is added with an empty list when absent, so the getValue calls on
                // it below cannot fail.
                usage.addIfMissing(wholeHomeThing, listOf()).let {
                    // Day bars merge each usage's cost containers by rate group id; other
                    // intervals keep them as stored.
                    if (requests.barGraphRequest.interval == IntervalConstants.day) {
                        it.mapValues { (_, domainUsages) ->
                            domainUsages.mergeCostContainersByRateGroupId()
                        }
                    } else {
                        it
                    }
                }.let {
                    // Gaps across the bar range are filled with template entries.
                    it.fillWithTemplateIfEmpty(requests.barGraphRequest.interval, DateRange(requests.barGraphRequest.startDate.toDateTime(), requests.barGraphRequest.endDate.toDateTime()))
                }.let {
                    // fill in scheduled usage
                    if (parentRequest.startDate.toDateTime().isCurrentPeriod(parentRequest, billingCycles)) {
                        // Only when the parent period is current do the days from tomorrow through
                        // the end of the bar range get future template entries.
                        it.fillFutureWithTemplate(IntervalConstants.day, DateRange(DateTime.now().plusDays(1).withTimeAtStartOfDay(), requests.barGraphRequest.endDate.toDateTime()))
                    } else {
                        it
                    }
                }.let {
                    // With a demand rate the target is shown as unset, and an unset target is
                    // drawn as 0.
                    val currentTarget = if (hasDemand) {
                        UsageTarget.stub(isSet = false)
                    } else {
                        usageTarget
                    }
                    val target = if (currentTarget.isSet) currentTarget.targetValue else 0.0
                    val aggregateBars = it.getValue(wholeHomeThing)
                        .toBars(requests.periodRequest, target, showCost, isZoom = true, billCycles = billingCycles, parentRequest = parentRequest)
                    // Each other thing gets breakdown bars drawn against the whole-home list.
                    val dissagUsage = it.filterKeys { key -> key != wholeHomeThing }
                        .map { (domainThing, usages) ->
                            domainThing to usages.toDissagBars(
                                requests.periodRequest,
                                target,
                                it.getValue(wholeHomeThing),
                                showCost
                            )
                        }.toMap()

                    ZoomUsageScreen(
                        barGraphData = it,
                        bars = aggregateBars,
                        dissagBars = dissagUsage,
                        usageTarget = currentTarget,
                        weatherList = weather
                    )
                }
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .execute {
                // The result goes to zoomUsageScreen as Loading, Success or Fail, and barTouched
                // is reset to false in the same update.
                copy(zoomUsageScreen = it, barTouched = Success(false))
            }


    }

    // Loads everything the main screen needs for one request pair in parallel and builds a
    // UsageScreen. Every source except getThings() falls back to an empty value on error, so only
    // a things failure or an exception in the transformation makes usageScreen Fail.
    fun getUsage(requests: CurrentRequests, showCost: Boolean) {
        val usageSingle = repository.getUsageFromDbUseCase(requests.barGraphRequest)
        val periodUsageSingle = repository.getUsageFromDbUseCase(requests.periodRequest)
        val historicalSingle = repository.getUsageFromDbUseCase(requests.periodRequest)
        val hasDemandSingle = repository.hasDemandRate()
        // A year-ago comparison is read only for month and bill periods, shifted back twelve
        // months. Bill periods are read as days and summed below, and other intervals get an empty
        // map.
        val yearOverYearPeriodSingle = if (requests.periodRequest.interval == IntervalConstants.month) {
            repository.getUsageFromDbUseCase(requests.periodRequest.copy(
                startDate = requests.periodRequest.startDate.toDateTime().minusMonths(12).toUsageDateFormat(),
                endDate = requests.periodRequest.endDate.toDateTime().minusMonths(12).toUsageDateFormat()
            ))
        } else if (requests.periodRequest.interval == IntervalConstants.bill) {
            repository.getUsageFromDbUseCase(
                requests.periodRequest.copy(
                    startDate = requests.periodRequest.startDate.toDateTime().minusMonths(12).toUsageDateFormat(),
                    endDate = requests.periodRequest.endDate.toDateTime().minusMonths(12).toUsageDateFormat(),
                    interval = IntervalConstants.day
                )
            )
        } else {
            Single.just(mapOf<DomainThing, List<DomainUsage>>())
        }
        val domainThingTypesSingle = repository.getThingTypes()
        // Unlike the zoom, weather here uses the bar graph's own interval.
        val weatherSingle = getWeatherUseCase.create(WeatherUsageRequest(
            startTimeEpoch = requests.barGraphRequest.startDate.toDateTime().withTimeAtStartOfDay().millis,
            endTimeEpoch = requests.barGraphRequest.endDate.toDateTime().withTimeAtStartOfDay().millis,
            interval = requests.barGraphRequest.interval
        ))
        val usageTargetSingle = getUsageTargetUseCase.create(fuelType.value, requests.periodRequest.interval.granularity)

        // The zip hands the results as an array in this order, and the transformation reads
        // result[0] through result[8] by index. Adding or moving an entry means updating every
        // index below.
        val singles = listOf(
            usageSingle.onErrorReturn { mapOf() },
            periodUsageSingle.onErrorReturn { mapOf() },
            usageTargetSingle.onErrorReturn { UsageTarget.stub(isSet = false) },
            getThings(),
            weatherSingle.onErrorReturn { listOf() },
            historicalSingle.onErrorReturn { mapOf() },
            yearOverYearPeriodSingle.onErrorReturn { mapOf() },
            domainThingTypesSingle.onErrorReturn { listOf() },
            hasDemandSingle.onErrorReturn { false }
        )
        val zippedSinglesWithTransformation = Single.zip(singles) { result ->
            val interval = requests.periodRequest.interval
            val things = result[3] as Things
            val wholeHomeThing = (result[3] as Things).wholeHome
            val hasDemand = result[8] as Boolean

            // Bar-graph usage: the whole home is ensured, day costs are merged by rate group, and
            // empty slots are filled across the bar range.
            val fillInHistorical = (result[0] as Map<DomainThing, List<DomainUsage>>)
                .let {
                    it.addIfMissing(wholeHomeThing, listOf())
                }
                .let {
                    if (interval == IntervalConstants.day) {
                        it.mapValues { (_, domainUsages) ->
                            domainUsages.mergeCostContainersByRateGroupId()
                        }
                    } else {
                        it
                    }
                }.let {
                    it.fillWithTemplateIfEmpty(interval, DateRange(requests.barGraphRequest.startDate.toDateTime(), requests.barGraphRequest.endDate.toDateTime()))
                }

            // An unset target is drawn as 0. The target object itself goes to UsageScreen unless a
            // demand rate hides it.
            val target = result[2] as UsageTarget
            val targetValue = if (target.isSet) target.targetValue else 0.0

            // Bill periods need billingCyclePeriods to be Success. The !! below throws otherwise,
            // and the failure shows up as Fail in usageScreen.
            val billingCycles = if (interval == IntervalConstants.bill) {
                withState(this) { it.billingCyclePeriods() }
            } else {
                null
            }

            // future periods start after the last recorded bar: the next cycle, or the next day, week or month
            val fillInWithScheduledUsage = if (interval == IntervalConstants.bill) {
                // The last() call needs a non-empty whole-home list after the template fill.
                fillInHistorical.fillFutureWithTemplate(
                    billingCycles!!,
                    DateRange(
                        fillInHistorical.getValue(wholeHomeThing).last().startTime.toDateTime().plusDays(1).withTimeAtEndOfDay(),
                        requests.barGraphRequest.endDate.toDateTime()
                    )
                )
            } else {
                fillInHistorical.fillFutureWithTemplate(
                    interval,
                    DateRange(
                        fillInHistorical.getValue(wholeHomeThing).last().startTime.toDateTime().let { DateRange(it, it) }.next(interval).start,
                        requests.barGraphRequest.endDate.toDateTime()
                    )
                )
            }

            // Main bars are built from the whole-home list after the future fill, with isZoom =
            // false.
            val aggregateBars = fillInWithScheduledUsage.getValue(wholeHomeThing)
                .toBars(
                    request = requests.periodRequest,
                    usageTargetVal = targetValue,
                    showCost = showCost,
                    isZoom = false,
                    billCycles = billingCycles
                )
            // Each other thing's breakdown bars are drawn against the same whole-home list.
            val dissagUsage = fillInWithScheduledUsage.filterKeys {
                it != wholeHomeThing
            }
                .map { (domainThing, usages) ->
                    domainThing to usages.toDissagBars(request = requests.periodRequest, usageTargetVal = targetValue, isZoom = false, parentBars = fillInWithScheduledUsage.getValue(wholeHomeThing), showCost = showCost)
                }
                .toMap()

            // Built from result[1], the current period's usage. Each thing keeps its first entry
            // after filling over the period range, and the result feeds getBreakdownList.
            val epochYearOverYearPeriod = (result[1] as Map<DomainThing, List<DomainUsage>>)
                .let {
                    it.addIfMissing(wholeHomeThing, listOf())
                }
                .let {
                    it.fillWithTemplateIfEmpty(interval, DateRange(requests.periodRequest.startDate.toDateTime(), requests.periodRequest.endDate.toDateTime()))
                }.mapValues { (_, usages) ->
                    usages.first()
                }

            val weather = result[4] as List<Weather>

            // Whole-home total for the current period, from result[5], which uses the same request
            // as result[1]. Only the whole-home key is kept.
            val yearOverYearHistorical = (result[5] as Map<DomainThing, List<DomainUsage>>)
                .let {
                    it.addIfMissing(wholeHomeThing, listOf())
                }
                .let {
                    it.filter { (k ,_) -> k == things.wholeHome }
                }.mapValues { (domainThing, usage) ->
                    usage.fillWithTemplateIfEmpty(interval, DateRange(requests.periodRequest.startDate.toDateTime(), requests.periodRequest.endDate.toDateTime()), domainThing).first()
                }

            // Year-ago whole-home total. For months it is the first filled entry, and for bills
            // the day entries are summed into one.
            val previousYearOverYear = if (interval == IntervalConstants.month) {
                (result[6] as Map<DomainThing, List<DomainUsage>>)
                    .let {
                        it.addIfMissing(wholeHomeThing, listOf())
                    }
                    .let {
                        it.filter { (k ,_) -> k == things.wholeHome }
                    }.mapValues { (domainThing, usage) ->
                        usage.fillWithTemplateIfEmpty(interval, DateRange(requests.periodRequest.startDate.toDateTime(), requests.periodRequest.endDate.toDateTime()), domainThing).first()
                    }
            } else if (interval == IntervalConstants.bill) {
                (result[6] as Map<DomainThing, List<DomainUsage>>)
                    .let {
                        it.addIfMissing(wholeHomeThing, listOf())
                    }
                    .let {
                        it.filter { (k ,_) -> k == things.wholeHome }
                    }
                    .mapValues { (domainThing, usage) ->
                        usage.fillWithTemplateIfEmpty(IntervalConstants.day, DateRange(requests.periodRequest.startDate.toDateTime(), requests.periodRequest.endDate.toDateTime()), domainThing)
                    }.mapValues { (_, domainUsages) ->
                        val totalFromDays = domainUsages.fold(0.0) { acc, domainUsage -> acc + (domainUsage.totalUnit ?: 0.0) }
                        // A day without a cost is priced from its units, and a day with neither
                        // counts as 0. For example, days of 2.0 and null units give a totalUnit of
                        // 2.0.
                        val costTotalFromDays = domainUsages.fold(0.0) { acc, domainUsage -> acc + (domainUsage.cost ?: (domainUsage.totalUnit ?: 0.0).usageToSpending()) }

                        // The sums are put on the first day's entry, which keeps its start time
                        // and thing.
                        domainUsages.first().let {
                            it.copy(
                                totalUnit = totalFromDays,
                                cost = costTotalFromDays
                            )
                        }
                    }
            } else {
                mapOf()
            }

            // Bill periods pass their cycles along so the card can show the cycle range.
            val yearOverYearComparisonModel = getYearOverYearModel(
                currentYoY = yearOverYearHistorical,
                previousYoY = previousYearOverYear,
                requests = requests,
                billingCycles = billingCycles,
                wholeHomeThing = wholeHomeThing,
                showCost = showCost
            )

            val domainThingTypes = result[7] as List<DomainThingType>
            // Ordered by cost, highest first; see getBreakdownList.
            val breakdownList = epochYearOverYearPeriod.getBreakdownList()

            // With a demand rate the target is hidden, except for bill periods. hasDemandRate is
            // passed on either way.
            UsageScreen(
                barGraphData = fillInWithScheduledUsage,
                bars = aggregateBars,
                dissagBars = dissagUsage,
                breakdownData = breakdownList,
                things = things,
                thingTypes = domainThingTypes,
                weatherList = weather,
                yearOverYearComparison = yearOverYearComparisonModel,
                usageTarget = if (hasDemand && requests.periodRequest.interval != IntervalConstants.bill) UsageTarget.stub(isSet = false) else target,
                hasDemandRate = hasDemand
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // execute stores Loading, then Success or Fail, in usageScreen.
        zippedSinglesWithTransformation.execute {
            copy(usageScreen = it)
        }
    }

    // Builds the comparison card from the whole-home totals. A year-ago total of exactly 0.0
    // counts as no data and becomes null. A current period with no forecast gets an estimate from
    // withEstimateFallBack, and past periods have their forecast cleared.
    private fun getYearOverYearModel(
        currentYoY: Map<DomainThing, DomainUsage>,
        previousYoY: Map<DomainThing, DomainUsage>,
        requests: CurrentRequests,
        billingCycles: List<BillingCycle>?,
        wholeHomeThing: DomainThing,
        showCost: Boolean
    ): UIYearOverYearComparison {
        // currentYoY must contain the whole-home thing; getUsage ensures this with addIfMissing.
        val overAllCurrentPeriod = currentYoY.getValue(wholeHomeThing)
        val previousYoYUsage = previousYoY.getOrDefault(wholeHomeThing, null)?.let {
            return@let if (it.totalUnit == 0.0) {
                null
            } else {
                it
            }
        }


        val currentPeriodWithEstimate = if (overAllCurrentPeriod.startTime.toDateTime().isCurrentPeriod(requests.periodRequest, billingCycles)) {
            if (overAllCurrentPeriod.forecast == null || overAllCurrentPeriod == null) {
                overAllCurrentPeriod.withEstimateFallBack(
                    requests.periodRequest, showCost = showCost
                )
            } else {
                overAllCurrentPeriod
            }
        } else {
            // Past periods show actual usage only.
            overAllCurrentPeriod.copy(forecast = null)
        }

        return UIYearOverYearComparison(
            currentUsage = currentPeriodWithEstimate,
            thisMonthLastYearUsage = previousYoYUsage,
            request = requests.periodRequest,
            billingCycle = billingCycles
        )
    }

    // Drops things with no total unless they are the whole-home meter, then orders the rest by
    // cost, highest first, with a missing cost counted as 0. toMap keeps that order.
    private fun Map<DomainThing, DomainUsage>.getBreakdownList(): Map<DomainThing, DomainUsage> {
        return this
            .filter {
                !((it.value.totalUnit == null) &&
                        (it.value.thing.category != ThingCategoryConstants.wholeHomeMeter.name))
            }
            .toList()
            .sortedByDescending { (_, value) ->
                value.cost ?: 0.0
            }.toMap()
    }


    /**
     * Stamps the event with the wall-clock time, for example "03:07 pm", lower-cased in the
     * default locale, and puts its reading on today's dial (LiveMinuteSummationReducer).
     */
    private fun handleLiveMinuteSummationEvent(liveMinuteSummationEvent: LiveMinuteSummationEvent) {
        setState {
            LiveMinuteSummationReducer(liveMinuteSummationEvent)(copy(
                dialData = Success(
                    UsageDialData(
                        dataTime = DateTime.now().toString(java.lang.String.format("%s %s", "hh:mm", "a"))
                            .lowercase(Locale.getDefault()),
                        liveUsageSummationEvent = liveMinuteSummationEvent
                    )
                )
            ))
        }
    }

    // Builds the dial's minute data and the time-of-use hours for the current period from this
    // fuel's whole-home meter. It first switches the list view to aggregate mode. Nothing is read
    // when currentRequests is not Success.
    private fun getAggregateDialData() {
        // Disposes the previous read so that only the latest request can set dial state.
        dialDisposable.clear()
        withState(this) { state ->
            setState { copy(isAggregateSelectedForListUsage = true, isAggregate = false) }
            state.currentRequests()?.let { requests ->
                // a day is split from its hours (from the network when not stored), as splitToMinutes expects
                val disposable = (if (requests.periodRequest.interval != IntervalConstants.day) repository.getUsageFromDbUseCase(requests.periodRequest)
                    else repository.getAggregateThingUsageUseCase(requests.periodRequest.copy(interval = IntervalConstants.hour), aggregateThingUuid = state.usageScreen()?.things?.wholeHome?.uuid.orEmpty()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ usage ->
                        usage.entries
                            .firstOrNull { it.key.category == ThingCategoryConstants.wholeHomeMeter.name && it.key.fuel == fuelType.shortName }
                            ?.value
                            ?.takeIf { it.isNotEmpty() }
                            ?.let {
                                // Only the first aggregate-category entry of this fuel with a
                                // non-empty list is used.
                                // a day read up to now: its hours still to come are empty
                                val day = if (requests.periodRequest.interval != IntervalConstants.day) it else it + List(maxOf(0, 24 - it.size)) { i ->
                                    it.last().copy(startTime = it.last().startTime.toDateTime().plusHours(i + 1).toUsageDateFormat(), totalUnit = null, cost = null, costContainers = emptyList()) }
                                // With 15 hours read, 9 empty hours are appended one hour apart,
                                // so each of the 24 hours splits into 60 minutes. Other periods
                                // are split as read.
                                val minutes = day.splitToMinutes(fuelType)
                                // the time-of-use card's hours, priced by the whole home's rate groups
                                val hours = if (!AppState.isTouCapable) emptyList() else minutes.mapToAveraged24HourData(
                                    state.usageScreen()?.run { breakdownData[things.wholeHome]?.costContainers }.orEmpty())
                                // The dial and the minute summation card both get the same minute
                                // list.
                                setState { copy(aggregateDialData = Success(minutes), minuteSummationData = Success(MinuteSummationData(minutes, minutes.mapToRealTimeData(), hours))) }
                            }
                    }, {
                        Log.e(TAG, it.message ?: "Error getting aggregate dial data")
                    })
                // Kept so the next call can dispose this read.
                dialDisposable.add(disposable)
            }
        }
    }

    // Spreads the entries across 1440 minutes, counted from the first entry's start. The list must
    // not be empty; the caller passes only non-empty lists.
    private fun List<DomainUsage>.splitToMinutes(fuelType: FuelType): List<DomainUsage> {
        return mutableListOf<DomainUsage>().let { minutes ->
            val startTime = this.first().startTime
            // Integer division: 24 entries give 60 minutes each, and 30 daily entries give 48.
            val byMinutesQuota = 1440 / this.size
            repeat(1440) { minute ->
                val index = minute / byMinutesQuota
                val totalUnit = this[index].totalUnit ?: 0.0
                // Each minute copies its entry's whole totalUnit, multiplied by 1000 for
                // electricity, but only a share of the cost: an hour costing 0.60 gives 0.01 per
                // minute.
                minutes += this[index].copy(
                    startTime = startTime.toDateTime().plusMinutes(minute).toUsageDateFormat(),
                    totalUnit = if (fuelType.value != FuelType.ELECTRICITY.value) totalUnit else totalUnit * 1000,
                    cost = (this[index].cost ?: 0.0) / byMinutesQuota
                )
            }
            minutes
        }
    }

    private fun getActiveThingDialData(domainThing: DomainThing) {
        withState {
            setState {
                copy(
                    aggregateDialData = Uninitialized,
                    activeFilter = Success(domainThing),
                    dialData = Uninitialized,
                    isAggregateSelectedForListUsage = false,
                    isAggregate = true
                )
            }
        }
    }

    /**
     * The zoomed day becomes the period. The bar graph runs from seven days before it to the end
     * of that day. usage, zoomRequest and the zoom's screen are reset so the zoom closes and the
     * screen reloads.
     */
    fun onZoomDayTapped(zoomRequest: ZoomRequests) {
        setState {
            currentRequests()?.let { requests ->
                val newRequests = requests.copy(
                    periodRequest = defaultDayPeriodRequest().copy(
                        startDate = zoomRequest.zoomPeriodRequest.startDate,
                        endDate = zoomRequest.zoomPeriodRequest.endDate
                    ),
                    barGraphRequest = defaultDayBarGraphRequest().copy(
                        startDate = zoomRequest.zoomPeriodRequest.startDate.toDateTime().minusDays(7).withTimeAtStartOfDay().toUsageDateFormat(),
                        endDate = zoomRequest.zoomPeriodRequest.endDate.toDateTime().withTimeAtEndOfDay().toUsageDateFormat()
                    )
                )
                copy(currentRequests = Success(newRequests), isLoading = true, usageScreen = Uninitialized, zoomRequest = Uninitialized, zoomUsageScreen = Uninitialized)
            } ?: copy()
        }
    }

    // Resets to the default day pair, and the currentRequests subscription then reloads. Nothing
    // changes if currentRequests is not yet Success.
    fun onDayTapped() {
        setState {
            currentRequests()?.let { requests ->
                copy(
                    currentRequests = Success(
                        requests.copy(
                            periodRequest = defaultDayPeriodRequest(),
                            barGraphRequest = defaultDayBarGraphRequest()
                        )
                    ),
                    isLoading = true
                )
            } ?: copy()
        }
    }

    // True when the last stored update fell on an earlier calendar day: an update late yesterday
    // gives true, and one just after today's midnight gives false. The stored value must exist,
    // because !! throws otherwise.
    fun hasDayElapsedSinceLastBg(context: Context): Boolean {
        val lastUpdated = NonVolatileSharedPreferences().getLastUpdatedFromSharedPrefs(context)!!.toDateTime().withTimeAtStartOfDay()
        val needsUpdate = lastUpdated.isBefore(DateTime.now().withTimeAtStartOfDay())
        return needsUpdate
    }

    // Resets to the current week and the four-week graph; nothing changes without a Success pair.
    fun onWeekTapped() {
        setState {
            currentRequests()?.let { requests ->
                copy(
                    currentRequests = Success(
                        requests.copy(
                            periodRequest = defaultWeekPeriodRequest,
                            barGraphRequest = defaultWeekBarGraphRequest
                        )
                    ),
                    isLoading = true
                )
            } ?: copy()
        }
    }

    // Resets to the current month and the thirteen-month graph; nothing changes without a Success
    // pair.
    fun onMonthTapped() {
        setState {
            currentRequests()?.let { requests ->
                copy(
                    currentRequests = Success(
                        requests.copy(
                            periodRequest = defaultMonthPeriodRequest,
                            barGraphRequest = defaultMonthBarGraphRequest
                        )
                    ),
                    isLoading = true
                )
            } ?: copy()
        }
    }

    // Uses the bill defaults as last set by the billingCyclePeriods subscription. Unlike the other
    // tabs, it reads state first and then sets it in a second step.
    fun onBillTapped() {
        withState {
            it.currentRequests.invoke()?.copy(
                periodRequest = defaultBillPeriodRequest,
                barGraphRequest = defaultBillBarGraphRequest
            )?.let { currentRequests ->
                setState {
                    copy(currentRequests = Success(currentRequests), isLoading = true)
                }
            }
        }
    }

    // Opens a zoom of daily bars on the current period. The zoomed day is today when the period is
    // current, and otherwise the period's last day. The original pair is kept in ZoomRequests as
    // the parent.
    fun onZoomTapped(currentRequests: CurrentRequests) {
        val isCurrentPeriod  = isCurrentPeriod(currentRequests.periodRequest.interval, currentRequests.periodRequest.startDate.toDateTime(), currentRequests.periodRequest.endDate.toDateTime())

        val baseStartDate = if (isCurrentPeriod) {
            DateTime.now().withTimeAtStartOfDay().toUsageDateFormat()
        } else {
            ""
        }

        setState {
            val request = currentRequests.copy(
                periodRequest = currentRequests.periodRequest.copy(
                    startDate = if (isCurrentPeriod) {
                        baseStartDate
                    } else {
                        currentRequests.periodRequest.endDate.toDateTime().withTimeAtStartOfDay().toUsageDateFormat()
                    },
                    endDate = if (isCurrentPeriod) {
                        DateTime.now().withTimeAtEndOfDay().toUsageDateFormat()
                    } else {
                        currentRequests.periodRequest.endDate
                    },
                    interval = IntervalConstants.day
                ),
                barGraphRequest = defaultDayBarGraphRequest().copy(
                    startDate = with(currentRequests.periodRequest) {
                        startDate
                    },
                    endDate = when(currentRequests.periodRequest.interval) {
                        // The bar range runs from the period start to the end of its week or
                        // month, to the bill's stored end, or, for any other interval, to the end
                        // of the start's month.
                        IntervalConstants.week -> currentRequests.periodRequest.startDate.toDateTime().endOfWeek().toUsageDateFormat()
                        IntervalConstants.month -> currentRequests.periodRequest.startDate.toDateTime().endOfMonth().toUsageDateFormat()
                        IntervalConstants.bill -> currentRequests.periodRequest.endDate
                        else -> currentRequests.periodRequest.startDate.toDateTime().endOfMonth().toUsageDateFormat()
                    }
                )
            )
            // Setting zoomRequest starts getZoomUsage through init()'s subscription.
            copy(isLoading = true, zoomRequest = Success(ZoomRequests(currentRequests, request.periodRequest, request.barGraphRequest)))
        }
    }

    // Zero-valued bars across the bar range for one thing, built from a template with 0.0 usage
    // and cost and a target of 0.
    fun generateActiveThingData(
        domainThing: DomainThing,
        barGraphRequest: BrainStemUsageRequest,
        isZoomUsageScreen: Boolean,
        showCost: Boolean,
        billingCycles: List<BillingCycle>? = null,
        parentRequest: BrainStemUsageRequest?
    ): List<BarStack> {
        return generateTemplateUsage(
            interval = barGraphRequest.interval,
            dateRange = DateRange(
                    barGraphRequest.startDate.toDateTime(),
                    barGraphRequest.endDate.toDateTime()
                ),
            thing = domainThing,
            cost = 0.0,
            totalUnit = 0.0
        ).toBars(barGraphRequest, 0.0, showCost, isZoom = isZoomUsageScreen, billCycles = billingCycles, parentRequest = parentRequest)
    }

    // Closes the zoom by clearing its request and screen; the main screen's state is untouched.
    fun onZoomCancelled() {
        setState { copy(zoomRequest = Uninitialized, zoomUsageScreen = Uninitialized) }
    }

    fun onForwardTapped() {
        setState(ForwardTappedState)
    }

    fun onZoomBack() {
        setState(OnZoomBackReducer)
    }

    fun onZoomForward() {
        setState(OnZoomForwardReducer)
    }

    // Steps the period back one unit of its granularity. If the new start falls before the
    // earliest stored record for that interval, the state stays unchanged. The bar graph moves
    // only when the new period starts before it: on the day view's 8-day graph, stepping back from
    // the graph's first day shifts the graph one day too.
    fun onBackTapped() {
        // the bar graph moves back too once the new period starts before it
        fun shouldShiftBarGraph(periodRequest: BrainStemUsageRequest, barGraphRequest: BrainStemUsageRequest): Boolean =
            periodRequest.startDate.toDateTime().isBefore(barGraphRequest.startDate.toDateTime())

        setState {
            copy(isLoading = true)
            val currentRequests = this.currentRequests.invoke()
            currentRequests?.let {
                // A granularity without a branch, or a missing request pair, leaves the state as
                // it is.
                when (it.periodRequest.interval.granularity) {
                    GranularityTypeConstants.DAY.key -> it.periodRequest.backwardByDay()
                        .let { request ->
                            val earliestRecord = earliestUsageRecordDateTimes.getValue(IntervalConstants.day)
                            if (request.startTimeTooFarBack(earliestRecord)) {
                                return@setState copy()
                            }
                            if (shouldShiftBarGraph(request, it.barGraphRequest)) {
                                copy(currentRequests = Success(
                                    it.copy(
                                        periodRequest = request,
                                        barGraphRequest = it.barGraphRequest.backwardByDay()
                                    )
                                ))
                            } else {
                                copy(currentRequests = Success(it.copy(
                                    periodRequest = request,
                                    barGraphRequest = it.barGraphRequest
                                )))
                            }
                        }
                    GranularityTypeConstants.WEEK.key -> it.periodRequest.backwardByWeek()
                        .let { request ->
                            val earliestRecord = earliestUsageRecordDateTimes.getValue(IntervalConstants.week)
                            if (request.startTimeTooFarBack(earliestRecord)) {
                                return@setState copy()
                            }
                            if (shouldShiftBarGraph(request, it.barGraphRequest)) {
                                copy(currentRequests = Success(
                                    it.copy(
                                        periodRequest = request,
                                        barGraphRequest = it.barGraphRequest.backwardByWeek()
                                    )
                                ))
                            } else {
                                copy(currentRequests = Success(it.copy(
                                    periodRequest = request,
                                    barGraphRequest = it.barGraphRequest
                                )))
                            }
                        }
                    GranularityTypeConstants.MONTH.key -> it.periodRequest.backwardByMonth()
                        .let { request ->
                            val earliestRecord = earliestUsageRecordDateTimes.getValue(IntervalConstants.month)
                            if (request.startTimeTooFarBack(earliestRecord)) {
                                return@setState copy()
                            }
                            if (shouldShiftBarGraph(request, it.barGraphRequest)) {
                                copy(currentRequests = Success(
                                    it.copy(
                                        periodRequest = request,
                                        barGraphRequest = it.barGraphRequest.backwardByMonth()
                                    )
                                ))
                            } else {
                                copy(currentRequests = Success(it.copy(periodRequest = request, barGraphRequest = it.barGraphRequest)))
                            }
                        }
                    // Finds the shown cycle by its start and moves to the entry before it. The bar
                    // graph's cycle is found by its end, matched either exactly or one day
                    // earlier, which covers the extra day the defaults add. The new graph ends on
                    // the previous entry's end without that day. Both lookups need a match at
                    // index 1 or later, and billingCyclePeriods must be Success.
                    GranularityTypeConstants.BILLING_PERIOD.key -> {
                        val domainBillingCycles = billingCyclePeriods.invoke()!!
                        val currentBillingCycleIndex = domainBillingCycles.indexOfFirst { cycle ->
                            cycle.start == it.periodRequest.startDate
                        }
                        val desiredCycle = domainBillingCycles[currentBillingCycleIndex - 1]
                        val billPeriodRequest = it.periodRequest.withBillCycle(desiredCycle)
                        val currentBillingCycleBarGraphIndex = domainBillingCycles.indexOfFirst { cycle ->
                            cycle.end == it.barGraphRequest.endDate ||
                                    cycle.end == it.barGraphRequest.endDate.toDateTime().minusDays(1).toUsageDateFormat()
                        }
                        val desiredCycleBarGraph = domainBillingCycles[currentBillingCycleBarGraphIndex - 1]
                        val billBarGraphRequest = it.barGraphRequest.backwardByBillCycle(desiredCycle, desiredCycleBarGraph)
                        // The earliest-record check runs after the cycle lookups, so those lookups
                        // must succeed even when the step is refused.
                        val earliestRecord = earliestUsageRecordDateTimes.getValue(IntervalConstants.bill)
                        if (billPeriodRequest.startTimeTooFarBack(earliestRecord)) {
                            return@setState copy()
                        }
                        if (shouldShiftBarGraph(billPeriodRequest, it.barGraphRequest)) {
                            copy(currentRequests = Success(
                                it.copy(
                                    periodRequest = billPeriodRequest,
                                    barGraphRequest = billBarGraphRequest
                                )
                            ))
                        } else {
                            copy(currentRequests = Success(it.copy(periodRequest = billPeriodRequest, barGraphRequest = it.barGraphRequest)))
                        }
                    }
                    else -> this
                }
            } ?: this
        }
    }

    // Opens the filter dialog and flips the flag in enableFilters, pairing it with the current
    // period's interval. enableFilters and currentRequests must both be Success.
    fun onFilterTapped() {
        setState {
            copy(
                isAggregateSelectedForListUsage = false,
                isAggregate = false,
                aggregateDialData = Uninitialized,
                dialData = Uninitialized,
                isFilterDialogShowing = true,
                enableFilters = Success(!enableFilters()!!.first to currentRequests()!!.periodRequest.interval)
            )
        }
    }

    // The new activeFilter reloads the dial through init()'s subscription.
    fun onFilterSelected(domainThing: DomainThing) {
        setState {
            copy(
                isAggregate = false,
                isAggregateSelectedForListUsage = false,
                activeFilter = Success(domainThing),
                tracker = Success(domainThing),
                isFilterDialogShowing = false
            )
        }
    }

    fun clearFilterSelected() {
        setState { ClearFilterSelected(copy(isAggregate = true, isAggregateSelectedForListUsage = true)) }
    }

    fun disableWeather() {
        setState {
            copy(weather = Success(listOf()))
            DisableWeather(copy(weatherStatus = Success(WeatherStatus.DISABLED)))
        }
    }

    // Flips showWeather and clears any loaded weather; showWeather must be Success.
    fun onWeatherTapped() {
        setState { copy(weather = Uninitialized, showWeather = Success(!showWeather()!!)) }
    }

    fun enableRTG(enable: Boolean) {
        setState { copy(enableRTG = Success(enable)) }
    }

    fun hasIntervalChanged(changed: Boolean) {
        setState { copy(intervalChanged = Success(changed)) }
    }

    // Saves the flipped value to preferences, records which side was chosen, and stores it in
    // state, which reloads through the showCost subscription. showCost must be Success.
    fun onCostTapped() {
        setState {
            NonVolatileSharedPreferences().saveCostEnabled(AppState.context, !this.showCost.invoke()!!)
            val showCost = !this.showCost.invoke()!!
            if (!showCost) {
                StatTracker.track(
                    fuelType.eventTag(), "unitdollartoggle_unit"
                )
            } else {
                StatTracker.track(
                    fuelType.eventTag(), "unitdollartoggle_dollar"
                )
            }
            copy(showCost = Success(showCost))
        }
    }

    // Acts only on time-of-use capable accounts: it saves the flipped touEnabled, records the
    // event and stores it. touEnabled must be Success.
    fun onUsageTargetIconTapped() {
        if (AppState.isTouCapable) {
            setState {
                NonVolatileSharedPreferences().storeTouEnabled(
                    AppState.context,
                    !this.touEnabled.invoke()!!
                )
                val touEnabled = !this.touEnabled.invoke()!!
                if (!touEnabled) {
                    StatTracker.track(
                        fuelType.eventTag(), "budget_toggle_off"
                    )
                } else {
                    StatTracker.track(
                        fuelType.eventTag(), "budget_toggle_on"
                    )
                }
                copy(touEnabled = Success(touEnabled))
            }
        }
    }

    // Replaces the zoom period with the touched bar's period at the zoom's interval; the new
    // zoomRequest reloads the zoom screen. zoomRequest must be Success.
    fun onZoomBarTouched(usage: DomainUsage) {
        setState {
            val zoomRequest = zoomRequest()!!.copy(
                zoomPeriodRequest = toPeriodRequest(usage, zoomRequest()!!.zoomPeriodRequest.interval)
            )
            copy(zoomRequest = Success(zoomRequest), barTouched = Success(false))
        }
    }

    // The bar-graph request is kept in every case, and only the period changes; currentRequests
    // must be Success.
    fun onBarTouched(usage: DomainUsage) {
        setState {
            copy(isLoading = true)
            val currentRequests = currentRequests()!!
            val granularity = currentRequests.barGraphRequest.interval.granularity
            when(granularity) {
                // Interval-granularity graphs don't change the period; they only reset barTouched.
                GranularityTypeConstants.INTERVAL.key -> {
                    copy(barTouched = Success(false))
                }
                // The touched bar is matched to the cycle with the same start, and the period
                // covers that cycle with its end as stored. A cycle must match, or the index
                // lookup fails.
                GranularityTypeConstants.BILLING_PERIOD.key -> {
                    val cycles = billingCyclePeriods.invoke()!!
                    val selectedCycleIndex = cycles.indexOfFirst { it.start == usage.startTime }
                    val request = defaultBillPeriodRequest.copy(
                        startDate = cycles[selectedCycleIndex].start,
                        endDate = cycles[selectedCycleIndex].end,
                        fuelTypeId = fuelType.value
                    )
                    copy(currentRequests = Success(currentRequests.copy(
                        periodRequest = request
                    )), barTouched = Success(false))
                }
                else -> {
                    // Other graphs use the bar's period at the current period's interval, not the
                    // bar graph's.
                    copy(currentRequests = Success(currentRequests.copy(
                        periodRequest = toPeriodRequest(usage, currentRequests.periodRequest.interval)
                    )), barTouched = Success(false))
                }
            }
        }
    }

    // True when either the day or the month interval holds any non-null data. The two checks are
    // zipped, so both always run.
    fun hasAnyHistoricalData(): Single<Boolean> {
        return repository.hasAnyNotNull(IntervalConstants.day)
            .zipWith(repository.hasAnyNotNull(IntervalConstants.month))
            .map { (daily, monthly) ->
                daily || monthly
            }
    }

    // True when either the day or the month interval holds negative data; both checks run.
    fun hasAnyNegativeData(): Single<Boolean> {
        return repository.hasAnyNegativeData(IntervalConstants.day)
            .zipWith(
                repository.hasAnyNegativeData(
                    IntervalConstants.month
                )
            ).map { (day, month) ->
                day || month
            }
    }

    fun hasDemandRate(): Single<Boolean> {
        return repository.hasDemandRate()
    }

    // Builds the view model for MvRx, injecting the repository and use cases through Koin from the
    // fragment or the activity.
    companion object : MvRxViewModelFactory<BrainStemUsageViewModel, UsageScreenState> {
        override fun create(viewModelContext: ViewModelContext, state: UsageScreenState): BrainStemUsageViewModel? {
            val repository: UsageRepository by when (viewModelContext) {
                is FragmentViewModelContext -> viewModelContext.fragment.inject<UsageRepository>()
                is ActivityViewModelContext -> viewModelContext.activity.inject<UsageRepository>()
            }
            val getUsage: GetUsageTargetUseCase by when (viewModelContext) {
                is FragmentViewModelContext -> viewModelContext.fragment.inject<GetUsageTargetUseCase>()
                is ActivityViewModelContext -> viewModelContext.activity.inject<GetUsageTargetUseCase>()
            }
            val getWeather: GetWeatherUseCase by when (viewModelContext) {
                is FragmentViewModelContext -> viewModelContext.fragment.inject<GetWeatherUseCase>()
                is ActivityViewModelContext -> viewModelContext.activity.inject<GetWeatherUseCase>()
            }
            val getBills: GetBillingCyclesFromLocalDbUseCase by when (viewModelContext) {
                is FragmentViewModelContext -> viewModelContext.fragment.inject<GetBillingCyclesFromLocalDbUseCase>()
                is ActivityViewModelContext -> viewModelContext.activity.inject<GetBillingCyclesFromLocalDbUseCase>()
            }
            // The fuel comes from the fragment's fuelTypeId argument, which defaults to 1. The gas
            // value gives gas; any other value, missing arguments or an activity context give
            // electricity.
            val fuelType: FuelType = when {
                viewModelContext is FragmentViewModelContext -> {
                    val typeId = viewModelContext.fragment.arguments?.getInt("fuelTypeId", 1)
                    when (typeId) {
                        FuelType.GAS.value -> FuelType.GAS
                        else -> FuelType.ELECTRICITY
                    }
                }
                else -> FuelType.ELECTRICITY
            }
            return BrainStemUsageViewModel(
                initialState = state,
                fuelType = fuelType,
                repository = repository,
                getUsageTargetUseCase = getUsage,
                getWeatherUseCase = getWeather,
                getBillingCyclesFromLocalDbUseCase = getBills
            )

        }
    }
}
