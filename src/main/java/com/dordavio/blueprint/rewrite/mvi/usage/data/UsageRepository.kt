/*
 * Fronts three usage data sources and a billing-cycle cleanup use case behind one API for the
 * usage feature. Each MQTT-backed method first checks the live connection inside a deferred
 * callable, so the check runs at subscription time rather than when the method is called. A failed
 * check emits notConnectedToMqttThrowable, and for all but sendIsAppOpen it goes through
 * retryWithDelay before flatMap hands off to the MQTT source. Network methods return the remote
 * source's Outcome-wrapped results unchanged, while database reads, writes and clears delegate to
 * the local source. No state is held beyond the injected collaborators, so calls need no set
 * order.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import androidx.annotation.CheckResult
import com.dordavio.blueprint.rewrite.mqtt.PwlyMqttMessage
import com.dordavio.blueprint.rewrite.mqtt.notConnectedToMqttThrowable
import com.dordavio.blueprint.rewrite.mvi.billing.domain.ClearBillingCyclesFromDatabaseUseCase
import com.dordavio.blueprint.rewrite.mvi.core.Error
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateGroupsRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateIntervalTypesRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateIntervalTypesResponse
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkThingType
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkUsageResponse
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.UsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemCustomerFindRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateIntervalType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.retryWithDelay
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.joda.time.DateTime
import java.util.concurrent.TimeUnit

class UsageRepository(
    private val networkDataSource: UsageNetworkDataSource,
    private val localDataSource: UsageLocalDataSource,
    private val mqttUsageDataSource: MqttUsageDataSource,
    private val billingCycleRepository: ClearBillingCyclesFromDatabaseUseCase
) {
    /**
     * Read anew on every access rather than stored, so each deferred check below sees the
     * connection state at the moment the stream is subscribed.
     */
    val isConnectedToMqtt: Boolean
        get() {
            return mqttUsageDataSource.isConnected()
        }

    /**
     * Send an MQTT message indicating the app is now open/running.
     */
    @CheckResult
    fun sendIsAppOpen(): Single<Outcome<PwlyMqttMessage>> {
        return Single.fromCallable {
            // Throwing here turns the Single into an error, so flatMap never calls isAppOpen;
            // unlike the other MQTT methods there is no retry step, so a disconnected client fails
            // at once.
            if (!isConnectedToMqtt) throw notConnectedToMqttThrowable
        }
        .flatMap {
            mqttUsageDataSource.isAppOpen()
        }
    }

    /**
     * Fetch "LiveData" via MQTT, retrying while not connected.
     */
    @CheckResult
    fun getMqttDisaggData(request: UsageRequest): Single<Outcome<Map<String, Usage>>> {
        // The callable yields Unit only to gate the chain; when disconnected, its error passes to
        // retryWithDelay with 3 retries at 2000 ms, the same value as mqttConnectionRetryDelay,
        // before any request is sent.
        return Single.fromCallable { if (!isConnectedToMqtt) throw notConnectedToMqttThrowable }
            .retryWithDelay(
                maxRetries = 3,
                retryDelay = 2000,
                timeUnit = TimeUnit.MILLISECONDS
            )
            .flatMap {
                // Reached only after a connection check succeeds; the request is handed over as is
                // and the source's Outcome is returned unchanged.
                mqttUsageDataSource.getDisaggData(request)
            }
    }

    /**
     * Attempt to "subscribe" to Instantaneous Demand via MQTT, retrying while not connected.
     */
    @CheckResult
    fun fetchInstantaneousDemand(): Observable<Usage> {
        // On success Observable.fromCallable emits a single Unit, so flatMap subscribes to the
        // instantaneous-demand stream exactly once per subscription to this Observable.
        return Observable.fromCallable {
            if (!isConnectedToMqtt) {
                throw notConnectedToMqttThrowable
            }
        }
            .retryWithDelay(
                maxRetries = 3,
                retryDelay = mqttConnectionRetryDelay,
                timeUnit = TimeUnit.MILLISECONDS
            )
            .flatMap {
                mqttUsageDataSource.getInstantaneousDemandData()
            }
    }

    /**
     * Same gate-and-retry pattern as fetchInstantaneousDemand, ending in the AMR gas sync status
     * stream; errors from the connection check pass through retryWithDelay before reaching
     * subscribers.
     */
    @CheckResult
    fun fetchAmrGasStatus(): Observable<AmrGasSyncStatus> {
        return Observable.fromCallable {
            if (!isConnectedToMqtt) {
                throw notConnectedToMqttThrowable
            }
        }
            .retryWithDelay(
                maxRetries = 3,
                retryDelay = mqttConnectionRetryDelay,
                timeUnit = TimeUnit.MILLISECONDS
            )
            .flatMap {
                mqttUsageDataSource.getAmrGasSyncStatus()
            }
    }

    /**
     * Attempt to "subscribe" to GasAmr Live data via MQTT, retrying while not connected.
     */
    @CheckResult
    fun fetchGasAmrLiveData(): Observable<Usage> {
        return Observable.fromCallable {
            if (!isConnectedToMqtt) {
                throw notConnectedToMqttThrowable
            }
        }
            .retryWithDelay(
                maxRetries = 3,
                retryDelay = mqttConnectionRetryDelay,
                timeUnit = TimeUnit.MILLISECONDS
            )
            .flatMap {
                mqttUsageDataSource.getLiveGasAmrData()
            }
    }

    /**
     * Attempt to "subscribe" to LiveMinuteSummations Live data via MQTT, retrying while
     * not connected.
     */
    @CheckResult
    fun fetchLiveMinuteSummations(): Observable<LiveMinuteSummationUsage> {
        return Observable.fromCallable {
            if (!isConnectedToMqtt) {
                throw notConnectedToMqttThrowable
            }
        }
            .retryWithDelay(
                maxRetries = 3,
                retryDelay = mqttConnectionRetryDelay,
                timeUnit = TimeUnit.MILLISECONDS
            )
            .flatMap {
                mqttUsageDataSource.getLiveMinuteSummations()
            }
    }

    /**
     * Passes the request straight to the network source; the Outcome it returns is neither stored
     * nor cached here, so persisting it is up to the caller.
     */
    fun retrieveUsage(request: BrainStemUsageRequest): Single<Outcome<NetworkUsageResponse>> {
        return networkDataSource.retreiveUsage(request)
    }

    @CheckResult
    fun getLatestUsageFromDb(interval: Interval): Single<List<DomainUsage>> {
        return localDataSource.getLatestUsage(interval)
    }

    @CheckResult
    fun hasAnyBetween(request: BrainStemUsageRequest): Single<Boolean> {
        return localDataSource.hasAnyBetween(request)
    }

    /**
     * Forwards both bounds unchanged; whether they are inclusive is decided by the local source.
     */
    fun deleteBetween(startDate: DateTime, endDate: DateTime): Completable {
        return localDataSource.deleteBetween(startDate, endDate)
    }

    @CheckResult
    fun hasAnyNotNull(interval: Interval): Single<Boolean> {
        return localDataSource.hasAnyNotNull(interval)
    }

    fun hasAnyNotNullAfter(interval: Interval, dateTime: DateTime): Single<Boolean> {
        return localDataSource.hasAnyNotNullAfter(interval, dateTime)
    }

    @CheckResult
    fun anyNegativeValues(interval: Interval): Single<Boolean> {
        return localDataSource.getAnyNegativeUsageValues(interval)
    }

    @CheckResult
    fun hasDemandRate(): Single<Boolean> {
        return localDataSource.hasDemandRate()
    }

    @CheckResult
    fun hasAnyCostContainers(): Single<Boolean> {
        return localDataSource.hasAnyCostContainers()
    }

    /**
     * Returns usage grouped by thing for every thing matching the request; the two-argument
     * overload below narrows this to one thing by uuid and returns a flat list.
     */
    @CheckResult
    fun getUsageFromDb(request: BrainStemUsageRequest): Single<Map<DomainThing, List<DomainUsage>>> {
        return localDataSource.getUsage(request)
    }

    @CheckResult
    fun getUsageFromDb(
        request: BrainStemUsageRequest,
        thingUuid: String
    ): Single<List<DomainUsage>> {
        return localDataSource.getUsage(request, thingUuid)
    }

    @CheckResult
    fun retrieveThings(request: BrainStemCustomerFindRequest): Single<Outcome<NetworkUsageResponse>> {
        return networkDataSource.retrieveThings(request)
    }

    @CheckResult
    fun retrieveThingTypes(): Single<Outcome<List<NetworkThingType>>> {
        return networkDataSource.retrieveThingTypes()
    }

    @CheckResult
    fun getThingTypes(): Single<List<DomainThingType>> {
        return localDataSource.getThingTypes()
    }

    @CheckResult
    fun retrieveRateIntervalTypes(request: BrainStemRateIntervalTypesRequest): Single<Outcome<List<NetworkRateIntervalTypesResponse>>> {
        return networkDataSource.retrieveRateIntervalTypes(request)
    }

    @CheckResult
    fun retrieveRateGroups(request: BrainStemRateGroupsRequest): Single<Outcome<List<NetworkRateGroup>>> {
        return networkDataSource.retrieveRateGroups(request)
    }

    @CheckResult
    fun getThings(): Single<List<DomainThing>> {
        return localDataSource.getAllThings()
    }

    @CheckResult
    fun getEarliestUsageRecordTimes(): Single<Map<Interval, DateTime>> {
        return localDataSource.getEarliestUsageRecordTimes()
    }

    /**
     * Unlike the reads, the store methods return nothing reactive, so callers get no completion or
     * error signal through this class.
     */
    fun storeRateIntervalTypes(rateIntervalTypes: List<DomainRateIntervalType>) {
        localDataSource.storeRateIntervalTypes(rateIntervalTypes)
    }

    fun storeThings(things: List<DomainThing>) {
        localDataSource.storeThings(things)
    }

    fun storeThingTypes(thingTypes: List<DomainThingType>) {
        localDataSource.storeThingTypes(thingTypes)
    }

    fun storeUsage(
        usage: Map<DomainThing, List<DomainUsage>>,
        granularityType: DomainGranularityType
    ) {
        localDataSource.storeUsage(usage, granularityType)
    }

    fun storeRateGroups(rateGroups: List<DomainRateGroup>) {
        localDataSource.storeRateGroups(rateGroups)
    }

    /**
     * clearAllData and clearUsageData both go to the local source; billing cycles are cleared
     * separately by clearBillingCycleData through the use case.
     */
    fun clearAllData(): Completable {
        return localDataSource.clearAllData()
    }

    fun clearUsageData(): Completable {
        return localDataSource.clearUsageData()
    }

    /**
     * Runs the injected ClearBillingCyclesFromDatabaseUseCase and returns its Completable
     * unchanged.
     */
    fun clearBillingCycleData(): Completable {
        return billingCycleRepository.execute()
    }

    companion object {
        /**
         * A shared Error with a fixed message, reachable as UsageRepository.EMPTY without an
         * instance.
         */
        val EMPTY = Error("Empty was returned")
    }
}
