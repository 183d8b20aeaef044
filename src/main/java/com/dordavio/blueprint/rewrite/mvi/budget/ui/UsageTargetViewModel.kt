/*
 * Loads a usage target for one fuel type, along with last month's and the same month last year's
 * primary-meter usage, and an optional time-of-use fixed-rate price, into MvRx state.
 * getBillingCycles finds the bill cycle that spans today and stores its primary-meter usage in
 * currentBillCycleUsageData. init subscribes to that async value, so its success starts
 * getUsageTarget. getUsageTarget zips the target with the two comparison usages and reads the
 * stored bill-cycle usage inside the zip, so it depends on that value being present. The request
 * templates are built once at construction from DateTime.now(), so their month bounds stay fixed
 * for the view model's lifetime.
 */
package com.dordavio.blueprint.rewrite.mvi.budget.ui

import android.content.ComponentCallbacks
import com.airbnb.mvrx.ActivityViewModelContext
import com.airbnb.mvrx.BaseMvRxViewModel
import com.airbnb.mvrx.FragmentViewModelContext
import com.airbnb.mvrx.MvRxViewModelFactory
import com.airbnb.mvrx.ViewModelContext
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.BuildConfig
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.core.endOfDay
import com.dordavio.blueprint.rewrite.core.endOfMonth
import com.dordavio.blueprint.rewrite.core.isAfter
import com.dordavio.blueprint.rewrite.core.isBefore
import com.dordavio.blueprint.rewrite.core.startOfMonth
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.billing.domain.GetBillingCyclesFromLocalDbUseCase
import com.dordavio.blueprint.rewrite.mvi.budget.domain.UsageTarget
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.GetUsageTargetUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.getUsageFromDbUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.RateGroupConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.defaultMeterGrouping
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import org.koin.android.ext.android.getKoin

/**
 * The repository and the two use cases come from the companion factory, which resolves them
 * through Koin.
 */
class UsageTargetViewModel(
    initialState: UsageTargetViewState = UsageTargetViewState(),
    private val repository: UsageRepository,
    private val getUsageTargetUseCase: GetUsageTargetUseCase,
    private val getBillingCyclesFromLocalDbUseCase: GetBillingCyclesFromLocalDbUseCase
) : BaseMvRxViewModel<UsageTargetViewState>(initialState, BuildConfig.DEBUG) {

    /**
     * Builds the base request from app-wide ids, spanning the day of
     * AppState.defaultDailyRequestStartTime. Every other request copies it and overrides only the
     * dates, the interval or the fuel.
     */
    private fun defaultDayPeriodRequest(): BrainStemUsageRequest =
        BrainStemUsageRequest(
            serviceNetworkId = PowerCore.apiClient().serviceNetworkId,
            customerId = DordavioApp.currentCustomerId,
            customerSiteId = DordavioApp.siteId,
            groups = defaultMeterGrouping(),
            interval = IntervalConstants.day,
            startDate = AppState.defaultDailyRequestStartTime.toUsageDateFormat(),
            endDate = AppState.defaultDailyRequestStartTime.endOfDay().toUsageDateFormat(),
            includeCalculated = true
        )

    /**
     * Covers the calendar month that was current at construction, on a monthly interval.
     */
    private val defaultMonthPeriodRequest: BrainStemUsageRequest =
        defaultDayPeriodRequest().copy(
            startDate = DateTime.now().startOfMonth().toUsageDateFormat(),
            endDate = DateTime.now().endOfMonth().toUsageDateFormat(),
            interval = IntervalConstants.month
        )

    /**
     * Shifts both bounds back one month with Joda's minusMonths, which clamps the day. A 31 March
     * end therefore becomes 28 or 29 February.
     */
    private val lastMonthRequest: BrainStemUsageRequest =
        defaultMonthPeriodRequest.copy(
            startDate = defaultMonthPeriodRequest.startDate.toDateTime().minusMonths(1).toUsageDateFormat(),
            endDate = defaultMonthPeriodRequest.endDate.toDateTime().minusMonths(1).toUsageDateFormat()
        )

    /**
     * Shifts both bounds back twelve months, which gives the same calendar month one year earlier.
     */
    private val thisMonthLastYearRequest: BrainStemUsageRequest =
        defaultMonthPeriodRequest.copy(
            startDate = defaultMonthPeriodRequest.startDate.toDateTime().minusMonths(12).toUsageDateFormat(),
            endDate = defaultMonthPeriodRequest.endDate.toDateTime().minusMonths(12).toUsageDateFormat()
        )

    /**
     * Only init writes this field here. The load methods take the fuel type as a parameter instead
     * of reading it.
     */
    var fuelType: FuelType = FuelType.ELECTRICITY

    fun init(fuelType: FuelType) {
        this.fuelType = fuelType
        // When the bill-cycle usage reaches Success, this loads the target for the fuel type
        // passed in. That order matters because getUsageTarget dereferences that value with !!.
        asyncSubscribe(UsageTargetViewState::currentBillCycleUsageData, onSuccess = {
            getUsageTarget(fuelType)
        })
    }

    /**
     * Drives the bill-cycle chain: local cycles, then the cycle that contains today, then usage
     * for it, then one primary-meter usage per thing. The result goes into
     * currentBillCycleUsageData.
     */
    fun getBillingCycles(fuelType: FuelType) {
        val request = getBillingCyclesFromLocalDbUseCase.create()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Keeps only cycles that started before now and passes a failure through
                // unchanged.
                when (it) {
                    is Outcome.Success -> Outcome.Success(it.data
                        .filter { billCycle ->
                            billCycle.start.isBefore(
                                DateTime.now().toUsageDateFormat()
                            )
                        })
                    is Outcome.Fail -> Outcome.Fail(it.error)
                }
            }
            .map {
                // Turns a failure into an empty list, so the next step sees no cycles rather than
                // an error.
                when (it) {
                    is Outcome.Success -> it.data
                    is Outcome.Fail -> listOf()
                }
            }
            .flatMap { cycles ->
                // the bill cycle that contains today
                val currentBillCycle = cycles.first {
                    // Both bounds are strict, so a cycle that starts or ends exactly now is not
                    // matched. first throws when nothing matches, including on an empty list. That
                    // error travels down the chain to onErrorReturn.
                    it.start.isBefore(
                        DateTime.now().toUsageDateFormat()
                    ) && it.end.isAfter(
                        DateTime.now().toUsageDateFormat()
                    )
                }
                // Uses lastMonthRequest only for its ids, groups and includeCalculated. The fuel,
                // the bill interval and both dates are taken from the current cycle.
                repository.getUsageFromDbUseCase(
                    lastMonthRequest.copy(
                        fuelTypeId = fuelType.value,
                        interval = IntervalConstants.bill,
                        startDate = currentBillCycle.start,
                        endDate = currentBillCycle.end
                    )
                )
            }
            .map {
                // Drops things that have no usage entries.
                val temp = it.filter { map ->
                    map.value.isNotEmpty()
                }

                // Keeps a thing if any of its usages belongs to a primary meter, then reduces its
                // list to the first element. With [non-primary, primary], the thing is kept but
                // maps to the non-primary usage.
                return@map temp.filter { mutableEntry ->
                    mutableEntry.value.any { domainUsage -> domainUsage.thing.isPrimaryMeter() }
                }.mapValues { map -> map.value.first() }
            }
            .onErrorReturn { null }

        // MvRx's execute stores Loading, then Success or Fail, in currentBillCycleUsageData. A
        // Success there triggers the subscription made in init.
        request.execute {
            copy(currentBillCycleUsageData = it)
        }
    }

    /**
     * A missing or failing target becomes a stub with isSet = false, so only a usage query failure
     * can fail the zip.
     */
    fun getUsageTarget(fuelType: FuelType) {
        val requests = listOf(
            getUsageTargetUseCase.create(
                fuelType = fuelType.value,
                granularity = IntervalConstants.month.granularity
            ).onErrorReturn { UsageTarget.stub(isSet = false) },

            repository.getUsageFromDbUseCase(
                lastMonthRequest.copy(
                    fuelTypeId = fuelType.value
                )
            ),

            repository.getUsageFromDbUseCase(
                thisMonthLastYearRequest.copy(
                    fuelTypeId = fuelType.value
                )
            )
        )

        // The zip delivers results in list order, so t[0], t[1] and t[2] follow the three requests
        // above. The casts depend on that order.
        val request = Single.zip(requests) { t: Array<Any> ->
            // filter so that we only have the fixed rate grouping (time of use fixed rate price)
            val timeOfUsePrice: Double? = if (AppState.isTouCapable) {
                // This runs inside the zip, after init has seen currentBillCycleUsageData succeed.
                // It assumes that value is non-null, and the !! throws otherwise. A bill cycle
                // without primary meter usage gives no cost containers and so no price.
                val costContainers = withState(this@UsageTargetViewModel) { state ->
                    state.currentBillCycleUsageData.invoke()!!.entries.firstOrNull()?.value?.costContainers
                }
                // Takes the cost of the first fixed-rate container. With no such container the
                // price is null.
                costContainers?.firstOrNull {
                    it.rateGroupingId == RateGroupConstants.ID_FIXED_RATES
                }?.cost
            } else {
                // Accounts without time-of-use support never get a price.
                null
            }

            // The comparison maps get the same filtering as getBillingCycles: drop empty lists,
            // keep things with a primary-meter usage, then take the first usage of each.
            UsageTargetSetupModel(
                usageTarget = t[0] as UsageTarget,
                lastMonthPrimaryMeterUsage = (t[1] as Map<DomainThing, List<DomainUsage>>).filter { it.value.isNotEmpty() }
                    .filter { it.value.any { thing -> thing.thing.isPrimaryMeter() } }.mapValues { it.value.first() },
                lastYearPrimaryMeterUsage = (t[2] as Map<DomainThing, List<DomainUsage>>).filter { it.value.isNotEmpty() }
                    .filter { it.value.any { thing -> thing.thing.isPrimaryMeter() } }.mapValues { it.value.first() },
                timeOfUsePrice = timeOfUsePrice
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Any error from the two usage queries ends up as Fail in usageTargetDataSetup.
        request.execute {
            copy(usageTargetDataSetup = it)
        }
    }

    /**
     * MvRx calls this to build the view model with its initial or restored state.
     */
    companion object : MvRxViewModelFactory<UsageTargetViewModel, UsageTargetViewState> {
        override fun create(
            viewModelContext: ViewModelContext,
            state: UsageTargetViewState
        ): UsageTargetViewModel {
            // The fragment or activity supplies the Koin scope used to resolve the dependencies
            // below.
            val componentCallbacks: ComponentCallbacks = when (viewModelContext) {
                is FragmentViewModelContext -> viewModelContext.fragment
                is ActivityViewModelContext -> viewModelContext.activity
            }

            val getUsageTargetUseCase =
                componentCallbacks.getKoin().get<GetUsageTargetUseCase>()

            val repository =
                componentCallbacks.getKoin().get<UsageRepository>()

            val getBillingCyclesFromLocalDbUseCase =
                componentCallbacks.getKoin().get<GetBillingCyclesFromLocalDbUseCase>()

            // The arguments are positional and must match the constructor order: state, then
            // repository, then the two use cases.
            return UsageTargetViewModel(
                state,
                repository,
                getUsageTargetUseCase,
                getBillingCyclesFromLocalDbUseCase
            )
        }
    }
}
