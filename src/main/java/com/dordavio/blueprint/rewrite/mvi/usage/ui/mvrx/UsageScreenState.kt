package com.dordavio.blueprint.rewrite.mvi.usage.ui.mvrx

import com.airbnb.mvrx.Async
import com.airbnb.mvrx.MvRxState
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.LiveMinuteSummationEvent
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.GranularityTypeConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather
import com.dordavio.blueprint.rewrite.widgets.RealTimeDataPoint

/**
 * Screen state for the usage views. Most flags default to Success rather than Uninitialized, so
 * they read as settled values before any request runs. Filters start disabled at minute
 * granularity. touEnabled is read from AppState.isTouCapable each time a state is built without
 * that argument, not once per process.
 */
data class UsageScreenState(
        val usageScreen: Async<UsageScreen> = Uninitialized,
        val zoomUsageScreen: Async<ZoomUsageScreen> = Uninitialized,
        val enableFilters: Async<Pair<Boolean, Interval>> = Success(Pair(false, Interval(GranularityTypeConstants.MINUTE.key))),
        val billingCyclePeriods: Async<List<BillingCycle>> = Uninitialized,
        val activeFilter: Async<DomainThing> = Uninitialized,
        var hasNavigated: Boolean = false,
        val showWeather: Async<Boolean> = Success(false),
        val dialData: Async<UsageDialData> = Uninitialized,
        val rtgData: Async<ArrayList<RealTimeDataPoint>> = Uninitialized,
        val minuteSummationData: Async<MinuteSummationData> = Uninitialized,
        val enableRTG: Async<Boolean> = Success(false),
        val showCost: Async<Boolean> = Success(false),
        val touEnabled: Async<Boolean> = Success(AppState.isTouCapable),
        val activeThingDialData: Async<Pair<List<DomainUsage>, DomainThing>> = Uninitialized,
        val hideDial: Async<Boolean> = Success(false),
        val currentRequests: Async<CurrentRequests> = Uninitialized,
        val intervalChanged: Async<Boolean> = Success(false),
        val zoomRequest: Async<ZoomRequests> = Uninitialized,
        val isLoading: Boolean = false,
        val loadingInterval: Async<Pair<Boolean, Interval>> = Uninitialized,
        val isNegativeData: Async<Boolean> = Uninitialized,
        val barTouched: Async<Boolean> = Success(false),
        val tracker: Async<DomainThing> = Uninitialized,
        val isFilterDialogShowing: Boolean = false,
        val isAggregate: Boolean = true,
        val isAggregateSelectedForListUsage: Boolean = true,
        val aggregateDialData: Async<List<DomainUsage>> = Uninitialized,
        val weather: Async<List<Weather>> = Uninitialized,
        val weatherStatus: Async<WeatherStatus> = Uninitialized,
        val isDemandRateOfChargeEnabled: Async<Boolean> = Success(false)
) : MvRxState {
    /** The interval of the period on screen, null before the first requests are set. */
    fun interval(): Interval? = currentRequests()?.periodRequest?.interval
}

/** The time of the latest live minute summation and the event itself, for the dial. */
data class UsageDialData(
        val dataTime: String,
        val liveUsageSummationEvent: LiveMinuteSummationEvent
)

enum class WeatherStatus { ENABLED, DISABLED }
