/*
 * Loads several pieces of customer data in parallel and completes once all of them have emitted.
 * Each load is a Single built from the current customer id, service network id and site id, logs
 * its own success or error, and is subscribed on the io scheduler; Single.zip then joins them.
 * Only the bill cycle load turns an error into an empty result, so a failure in any other load
 * fails the whole Single. The rate interval type load also sets the time-of-use flag in AppState
 * and stores it in preferences.
 */
package com.dordavio.blueprint.rewrite.customer

import android.util.Log
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle
import com.dordavio.blueprint.rewrite.mvi.billing.domain.FillBillingCyclesUseCase
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateGroupsRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateIntervalTypesRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemCustomerFindRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.defaultMeterGrouping
import com.dordavio.blueprint.rewrite.mvi.usage.domain.retrieveRateGroups
import com.dordavio.blueprint.rewrite.mvi.usage.domain.retrieveRateIntervalTypes
import com.dordavio.blueprint.rewrite.mvi.usage.domain.retrieveThingTypes
import com.dordavio.blueprint.rewrite.mvi.usage.domain.retrieveThings
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class CustomerDataUtil(
    private val repository: UsageRepository,
    private val fillBillCycles: FillBillingCyclesUseCase
) {

    /**
     * The request objects read the DordavioApp and PowerCore values when this method is called, so
     * those must be set first. No network work starts until the returned Single is subscribed.
     */
    fun fillAllCustomerData(): Single<Int> {
        var singles: List<Single<*>>

        val retrieveThingsSingle = repository.retrieveThings(
            BrainStemCustomerFindRequest(
                DordavioApp.currentCustomerId,
                PowerCore.apiClient().serviceNetworkId,
                DordavioApp.siteId,
                defaultMeterGrouping()
            ), true
        ).doOnSuccess {
            Log.i("Fill Customer Things::", "Success")
        }.doOnError { err ->
            Log.e("Fill Customer Things::", "Error")
            err.printStackTrace()
        }

        // retry(2) resubscribes after each of the first two failures, so there are up to three
        // attempts. The error is logged once, after the last attempt, and is then replaced by an
        // empty successful Outcome.
        val fillBillCyclesSingle = fillBillCycles.create()
            .retry(2.toLong())
            .doOnSuccess { Log.i("Fill Bill Cycles::", "Success") }
            .doOnError { err ->
                Log.e(
                    "Fill Bill Cycles::",
                    "Error:: ${err.message ?: err.toString()}"
                )
                err.printStackTrace()
            }.onErrorReturnItem(emptyList<BillingCycle>().toOutcome())

        val retrieveRateIntervalTypesSingle =
            repository.retrieveRateIntervalTypes(
                BrainStemRateIntervalTypesRequest(
                    PowerCore.apiClient().serviceNetworkId, DordavioApp.currentCustomerId
                ), true
            ).map { response ->
                // Time-of-use capable when any interval type uses grouping 3 or 4
                if (response is Outcome.Success) {
                    // The flag is true when at least one billing period has an interval type with
                    // groupingId 3 or 4. For example, groupings [1, 3] give true and [1, 2] give
                    // false. A null intervalTypes list counts as false.
                    AppState.isTouCapable = !response.data.isNullOrEmpty() &&
                        response.data!!.any { it ->
                            it.billingPeriods.any {
                                it.intervalTypes?.any { it.groupingId == 3 || it.groupingId == 4 } ?: false
                            }
                        }

                    // The flag is written to preferences after it is set in AppState, so both hold
                    // the same value.
                    NonVolatileSharedPreferences().storeTouEnabled(
                        AppState.context, AppState.isTouCapable
                    )
                }

                // The response is passed on unchanged; the map is used only for its side effect.
                return@map response
            }.doOnSuccess {
                Log.i("Fill Rate Interval Types::", "Success")
            }.doOnError { err ->
                Log.e(
                    "Fill Rate Interval Types::",
                    "Error:: ${err.message ?: err.toString()}"
                )
                err.printStackTrace()
            }

        val getRateGroupsSingle = repository.retrieveRateGroups(
            BrainStemRateGroupsRequest(
                PowerCore.apiClient().serviceNetworkId, DordavioApp.currentCustomerId
            ), true
        )
            .doOnSuccess {
                Log.i("Fill Rate Groups::", "Success")
            }.doOnError { err ->
                Log.e(
                    "Fill Rate Groups::",
                    "Error:: ${err.message ?: err.toString()}"
                )
                err.printStackTrace()
            }

        val fillThingTypesSingle = repository.retrieveThingTypes()
            .doOnSuccess {
                Log.i("Fill Thing Types::", "Success")
            }.doOnError { err ->
                Log.e(
                    "Fill Thing Types::",
                    "Error:: ${err.message ?: err.toString()}"
                )
                err.printStackTrace()
            }

        // Each source is subscribed on Schedulers.io(), so the loads run at the same time and not
        // one after another.
        singles = listOf(
            retrieveThingsSingle.subscribeOn(Schedulers.io()),
            fillBillCyclesSingle.subscribeOn(Schedulers.io()),
            retrieveRateIntervalTypesSingle.subscribeOn(Schedulers.io()),
            getRateGroupsSingle.subscribeOn(Schedulers.io()),
            fillBillCyclesSingle.subscribeOn(Schedulers.io()),
            fillThingTypesSingle.subscribeOn(Schedulers.io())
        )

        // The zip subscribes to every source and calls the combiner once each has emitted. If any
        // source fails, the zip fails and the remaining sources are disposed.
        return Single.zip(singles)
        {

            Log.i("Filled all customer data::", "Success")


        }
    }

}
