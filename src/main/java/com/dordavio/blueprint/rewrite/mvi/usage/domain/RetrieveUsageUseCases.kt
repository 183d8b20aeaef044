/*
 * Wraps UsageRepository in use-case extension functions that decide whether usage, things, thing
 * types and rate data come from the local database or a remote call, and whether fetched results
 * are stored back. Usage reads such as getUsageUseCase try getUsageFromDb first and fall back to
 * retrieveUsage, which turns an Outcome into domain usage keyed by DomainThing and can store it.
 * Minute-level functions skip storing when the start date is today, and otherwise store only under
 * the condition checked against already stored minute data. Failed usage Outcomes become empty
 * maps or lists, while things, thing types and rate calls return an Outcome to the caller.
 * fillFromLatestUsage derives its request from the newest stored usage and turns errors in its
 * chain into an empty map.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.domain

import android.util.Log
import com.dordavio.blueprint.extensions.withTimeAtEndOfDay
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.isToday
import com.dordavio.blueprint.rewrite.mvi.usage.data.UsageRepository
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateGroupsRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.BrainStemRateIntervalTypesRequest
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.NetworkRateIntervalTypesResponse
import com.dordavio.blueprint.rewrite.mvi.usage.data.entities.toDomain
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemCustomerFindRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.GranularityTypeConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.categoriesForFilters
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.filterByCategory
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.toDomainGranularityType
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import org.joda.time.DateTime

fun UsageRepository.hasAnyBetween(request: BrainStemUsageRequest): Single<Boolean> {
    return this.hasAnyBetween(request)
}

/**
 * Only the request's interval is passed on, so its dates, ids and thing uuid play no part in the
 * check.
 */
fun UsageRepository.hasAnyNotNull(request: BrainStemUsageRequest): Single<Boolean> {
    return this.hasAnyNotNull(request.interval)
}


fun UsageRepository.hasAnyNotNull(interval: Interval): Single<Boolean> {
    return this.hasAnyNotNull(interval)
}

/**
 * Delegates to the same repository call, anyNegativeValues, as hasAnyNegativeValues further down,
 * with the interval unchanged.
 */
fun UsageRepository.hasAnyNegativeData(interval: Interval): Single<Boolean> {
    return this.anyNegativeValues(interval)
}

fun UsageRepository.hasDemandRate(): Single<Boolean> {
    return this.hasDemandRate()
}


fun UsageRepository.hasAnyNotNullAfter(interval: Interval, dateTime: DateTime): Single<Boolean> {
    return this.hasAnyNotNullAfter(interval, dateTime)
}

fun UsageRepository.getLatestUsageFromDb(interval: Interval): Single<List<DomainUsage>> {
    return this.getLatestUsageFromDb(interval)
}

/**
 * Builds a request from a per-interval template, moves its start to the first stored record for
 * that interval when one exists, applies the optional end override, then retrieves and stores the
 * result.
 */
fun UsageRepository.fillFromLatestUsage(
        interval: Interval,
        customerId: Int,
        customerSiteId: Int,
        fillToEndOfDay: Boolean = true,
        overrideEndDateTime: DateTime? = null
): Single<Map<DomainThing, List<DomainUsage>>> {
    // Interval, hour and day share the day template, while week, month and bill have their own.
    // Any other interval, for example minute, throws IllegalArgumentException here at call time,
    // before the Single exists, so the onErrorReturnItem below does not catch it.
    val defaultDayRequest = when (interval) {
        IntervalConstants.interval -> FillUsageConstants.defaultDayRequest
        IntervalConstants.hour -> FillUsageConstants.defaultDayRequest
        IntervalConstants.day -> FillUsageConstants.defaultDayRequest
        IntervalConstants.week -> FillUsageConstants.defaultWeekRequest
        IntervalConstants.month -> FillUsageConstants.defaultMonthRequest
        IntervalConstants.bill -> FillUsageConstants.defaultBillRequest
        else -> throw IllegalArgumentException()
    }.copy(
            customerId = customerId,
            customerSiteId = customerSiteId,
            interval = interval
    )

    // Any error from the database read or the retrieval inside this chain is logged and replaced
    // by an empty map, so a failure looks the same as having no usage.
    return this.getLatestUsageFromDb(interval)
            .map { usage ->
                when {
                    // With nothing stored, a day request ends at the end of today, or at the start
                    // of today when fillToEndOfDay is false. Every other interval uses its
                    // template unchanged.
                    usage.isEmpty() ->
                        if (interval == IntervalConstants.day) defaultDayRequest.copy(
                                endDate = if (fillToEndOfDay) {
                                    DateTime.now().withTimeAtEndOfDay().toUsageDateFormat()
                                } else {
                                    DateTime.now().withTimeAtStartOfDay().toUsageDateFormat()
                                }
                        ) else defaultDayRequest
                    // With stored usage, the request switches to update mode and starts at the
                    // first stored record's start time. Only day requests also have their end
                    // moved to the end of today.
                    interval == IntervalConstants.day -> {
                        defaultDayRequest.copy(
                                endDate = DateTime.now().withTimeAtEndOfDay().toUsageDateFormat(),
                                usageMode = BrainStemUsageRequest.USAGE_MODE_UPDATE,
                                startDate = usage.first().startTime.toDateTime().toUsageDateFormat()
                        )
                    }
                    else -> defaultDayRequest.copy(
                            usageMode = BrainStemUsageRequest.USAGE_MODE_UPDATE,
                            startDate = usage.first().startTime.toDateTime().toUsageDateFormat()
                    )
                }

            }
            .flatMap {
                var request = it
                // Applied after the case selection, so an override end date replaces either
                // end-of-day choice made above.
                overrideEndDateTime?.let { request = request.copy(endDate = overrideEndDateTime.toUsageDateFormat()) }
                this.retrieveUsage(request, true)
            }
            .doOnError { Log.d("fillFromLatestUsage - Error:", it.message ?: it.toString()) }
            .onErrorReturnItem(emptyMap())
}

/**
 * Success is converted with the request's interval, and the converted map is what gets stored and
 * returned. Fail yields an empty map, so callers cannot tell a failed call from an empty response.
 */
fun UsageRepository.retrieveUsage(
        request: BrainStemUsageRequest,
        storeToDb: Boolean
): Single<Map<DomainThing, List<DomainUsage>>> {
    return this.retrieveUsage(request)
            .map { outcome ->
                when (outcome) {
                    is Outcome.Success -> {
                        val data = outcome.data.toDomainUsage(request.interval)
                        if (storeToDb) {
                            // Storage runs as a side effect inside map, at the granularity derived
                            // from the request's interval, before the data is emitted.
                            this.storeUsage(data, request.interval.granularity.toDomainGranularityType())
                        }
                        data
                    }
                    is Outcome.Fail -> mapOf<DomainThing, List<DomainUsage>>()
                }
            }
}

fun UsageRepository.getUsageFromDbUseCase(request: BrainStemUsageRequest): Single<Map<DomainThing, List<DomainUsage>>> {
    return this.getUsageFromDb(request)
}

fun UsageRepository.getUsageUseCase(
        request: BrainStemUsageRequest,
        storeToDb: Boolean = true
): Single<Map<DomainThing, List<DomainUsage>>> {
    // Database results win whenever the map is non-empty. The network is hit only when nothing is
    // stored for the request.
    return this.getUsageFromDbUseCase(request)
            .flatMap { usage ->
                if (usage.isEmpty()) {
                    this.retrieveUsage(request, storeToDb)
                } else {
                    Single.just(usage)
                }
            }
}

fun UsageRepository.getAggregateThingUsageUseCase(
        request: BrainStemUsageRequest,
        storeToDb: Boolean = false,
        aggregateThingUuid: String
): Single<Map<DomainThing, List<DomainUsage>>> {
    // Keeps only the aggregate thing's entry. It refetches when that entry is missing or when
    // every one of its rows has a null totalUnit, for example three stored rows all with null
    // totalUnit. The retrieved map is returned without this filter.
    return this.getUsageFromDbUseCase(request)
            .map { usage ->
                usage.filter { it.key.uuid == aggregateThingUuid }
            }
            .flatMap { usage ->
                if (usage.isEmpty() || usage.entries.first().value.none { it.totalUnit != null }) {
                    this.retrieveUsage(request, storeToDb)
                } else {
                    Single.just(usage)
                }
            }
}

fun UsageRepository.hasAnyNegativeValues(interval: Interval): Single<Boolean> {
    return this.anyNegativeValues(interval)
}

fun UsageRepository.hasAnyCostContainers(): Single<Boolean> {
    return this.hasAnyCostContainers()
}

fun UsageRepository.getUsageForThingFromDb(
        request: BrainStemUsageRequest,
        thingUuid: String
): Single<List<DomainUsage>> {
    return this.getUsageFromDb(request, thingUuid)
}

fun UsageRepository.retrieveUsageForThing(
        request: BrainStemUsageRequest,
        thingUuid: String,
        storeToDb: Boolean = true
): Single<List<DomainUsage>> {
    // The request is narrowed to the given thing, and the first map entry's list is returned. An
    // empty Success map makes first() throw NoSuchElementException, which surfaces as an error in
    // the Single.
    return this.retrieveUsage(request.copy(thingUuid = thingUuid))
            .map { outcome ->
                when (outcome) {
                    is Outcome.Success -> {
                        val data = outcome.data.toDomainUsage(request.interval)
                        if (storeToDb) {
                            this.storeUsage(data, request.interval.granularity.toDomainGranularityType())
                        }
                        data.values.first()
                    }
                    is Outcome.Fail -> listOf<DomainUsage>()
                }
            }
}

fun UsageRepository.retrieveUsageForAggregateThing(
        request: BrainStemUsageRequest,
        thingUuid: String,
        storeToDb: Boolean = false
): Single<List<DomainUsage>> {
    // The thing uuid is cleared so that the response covers all things, and the matching entry is
    // picked afterwards. If no key has the given uuid, first throws NoSuchElementException inside
    // map.
    return this.retrieveUsage(request.copy(thingUuid = null))
            .map { outcome ->
                when (outcome) {
                    is Outcome.Success -> {
                        val data = outcome.data.toDomainUsage(request.interval)
                        if (storeToDb) {
                            this.storeUsage(
                                    data,
                                    request.interval.granularity.toDomainGranularityType()
                            )
                        }
                        data.entries.first { it.key.uuid == thingUuid }.value
                    }
                    is Outcome.Fail -> listOf<DomainUsage>()
                }
            }
}

fun UsageRepository.retrieveMinutesUsageForThing(
        request: BrainStemUsageRequest, thingUuid: String
): Single<List<DomainUsage>> {
    // When the start date is today, the retrieved minute data is returned without being stored.
    return if (request.startDate.toDateTime().isToday()) {
        this.retrieveUsageForThing(request, thingUuid, storeToDb = false)
    } else {
        // Both Singles are subscribed through zipWith. The first reports whether non-null minute
        // usage exists after the start date, and the second fetches the thing's minutes without
        // storing.
        this.hasAnyNotNullAfter(IntervalConstants.minute, request.startDate.toDateTime())
                .zipWith(this.retrieveUsageForThing(request, thingUuid, storeToDb = false))
                .map {
                    // Example: if the response's last row has a null totalUnit and no later minute
                    // data is stored, nothing is saved but the rows are still returned.
                    val hasToUsage = it.first
                    val toUsageResponse = it.second

                    // only store when later data is already stored or the response ends with a value
                    if (toUsageResponse.isNotEmpty() && (hasToUsage || (toUsageResponse.last().totalUnit != null))) {
                        // store new usage data from response
                        this.storeUsage(
                                mapOf(toUsageResponse.first().thing to toUsageResponse),
                                GranularityTypeConstants.MINUTE.toDomainGranularityType()
                        )

                    }
                    toUsageResponse
                }
    }
}

fun UsageRepository.getMinuteUsageForAggregateThing(
        request: BrainStemUsageRequest,
        thingUuid: String
): Single<List<DomainUsage>> {
    return this.getUsageForThingFromDb(request, thingUuid)
            .flatMap {
                if (it.isEmpty()) {
                    // On a database miss the full aggregate response is stored at the request's
                    // granularity, unless the start date is today. The minute-specific storage
                    // rule is not applied on this path.
                    val storeToDb = !request.startDate.toDateTime().isToday()
                    this.retrieveUsageForAggregateThing(request, thingUuid, storeToDb)
                } else {
                    Single.just(it)
                }
            }
}

fun UsageRepository.retrieveMinutesUsageForAggregateThing(
        request: BrainStemUsageRequest,
        thingUuid: String
): Single<List<DomainUsage>> {
    return if (request.startDate.toDateTime().isToday()) {
        this.retrieveUsageForAggregateThing(request, thingUuid, storeToDb = false)
    } else {
        this.hasAnyNotNullAfter(IntervalConstants.minute, request.startDate.toDateTime())
                .zipWith(this.retrieveUsageForAggregateThing(request, thingUuid))
                .map {
                    val hasToUsage = it.first
                    val toUsageResponse = it.second

                    // only store when later data is already stored or the response ends with a value
                    if (toUsageResponse.isNotEmpty() && (hasToUsage || (toUsageResponse.last().totalUnit != null))) {
                        // store new usage data from response
                        this.storeUsage(
                                mapOf(toUsageResponse.first().thing to toUsageResponse),
                                GranularityTypeConstants.MINUTE.toDomainGranularityType()
                        )

                    }
                    toUsageResponse
                }
    }
}

fun UsageRepository.getMinuteUsageForThing(
        request: BrainStemUsageRequest,
        thingUuid: String
): Single<List<DomainUsage>> {
    return this.getUsageForThingFromDb(request, thingUuid)
            .flatMap {
                if (it.isEmpty()) {
                    // Minute data missing from the database goes through the today check and the
                    // conditional storage rule of retrieveMinutesUsageForThing.
                    this.retrieveMinutesUsageForThing(request, thingUuid)
                } else {
                    Single.just(it)
                }
            }
}

fun UsageRepository.retrieveThings(
        request: BrainStemCustomerFindRequest,
        storeToDb: Boolean = true
): Single<Outcome<List<DomainThing>>> {
    return this.retrieveThings(request)
            .map<Outcome<List<DomainThing>>> { outcome ->
                when (outcome) {
                    is Outcome.Success -> {
                        // Things are filtered by categoriesForFilters before being wrapped, so
                        // both the stored list and the returned list exclude other categories.
                        val things = outcome.data.toDomainThings()
                                .filterByCategory(categoriesForFilters)

                        Outcome.Success(things)
                    }
                    is Outcome.Fail -> Outcome.Fail(outcome.error)
                }
            }
            .map { outcome ->
                if (outcome is Outcome.Success && storeToDb) {
                    // Only a Success is stored. Fail keeps its error and is passed on unchanged.
                    this.storeThings(outcome.data)
                }

                outcome
            }
}

fun UsageRepository.retrieveThingTypes(): Single<Outcome<List<DomainThingType>>> {
    return this.retrieveThingTypes()
            .map { outcome ->
                when (outcome) {
                    is Outcome.Success -> {
                        val things = outcome.data.toDomain()
                        // Thing types are stored on every success, because this function has no
                        // storeToDb flag.
                        this.storeThingTypes(things)

                        Outcome.Success(things)
                    }
                    is Outcome.Fail -> Outcome.Fail(outcome.error)
                }
            }
}

fun UsageRepository.getThingTypes() = this.getThingTypes()

fun UsageRepository.getThingsFromDb(): Single<List<DomainThing>> = this.getThings()

fun UsageRepository.retrieveRateIntervalTypes(
        request: BrainStemRateIntervalTypesRequest,
        storeToDb: Boolean = true
): Single<Outcome<List<NetworkRateIntervalTypesResponse>>> {
    return this.retrieveRateIntervalTypes(request)
            .map { outcome ->
                if (outcome is Outcome.Success) {
                    // Flattens each response's billing periods into their interval types, and a
                    // null intervalTypes contributes nothing. The conversion runs even when
                    // storeToDb is false, and the original network outcome, not this list, is
                    // returned.
                    val intervalTypes = outcome.data
                            .flatMap { intervalType -> intervalType.billingPeriods }
                            .flatMap { it.intervalTypes?.toDomain() ?: emptyList() }
                    if (storeToDb) this.storeRateIntervalTypes(intervalTypes)
                }
                outcome
            }
}

fun UsageRepository.retrieveRateGroups(
        request: BrainStemRateGroupsRequest,
        storeToDb: Boolean = true
): Single<Outcome<List<NetworkRateGroup>>> {
    return this.retrieveRateGroups(request)
            .map { outcome ->
                if (outcome is Outcome.Success && storeToDb) {
                    // The converted domain rate groups are stored, while the caller still receives
                    // the network outcome.
                    this.storeRateGroups(outcome.data.toDomain())
                }
                outcome
            }
}

fun UsageRepository.clearAllData(): Completable = this.clearAllData()
fun UsageRepository.clearUsageData(): Completable = this.clearUsageData()
fun UsageRepository.getEarliestUsageRecordTimesInDb() = this.getEarliestUsageRecordTimes()
