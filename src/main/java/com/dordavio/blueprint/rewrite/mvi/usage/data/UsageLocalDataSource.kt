/*
 * Persists and reads cached usage data through the generated query objects on db: things with
 * their properties and associations, thing types, rate groups and rate interval types, cost
 * containers, forecasts, and usage rows kept in one table per granularity (minute, interval, hour,
 * day, week, month, billing period). Writers take domain entities and insert rows, several of them
 * inside db.transaction. Readers run queries and rebuild domain entities, joining cost containers,
 * forecasts and things back onto usage rows through maps keyed by timestamp and thing UUID. Most
 * readers wrap results in RxJava Single or Completable. Many query eagerly when the method is
 * called, while those built with Single.create or Completable.create wait for subscription. The
 * granularity keys from GranularityTypeConstants tie stored forecasts and cost containers to the
 * key used when reading them back.
 */
package com.dordavio.blueprint.rewrite.mvi.usage.data

import com.dordavio.blueprint.Applicability
import com.dordavio.blueprint.BillingUsage
import com.dordavio.blueprint.DailyUsage
import com.dordavio.blueprint.HourlyUsage
import com.dordavio.blueprint.IntervalUsage
import com.dordavio.blueprint.MinuteUsage
import com.dordavio.blueprint.MonthlyUsage
import com.dordavio.blueprint.WeeklyUsage
import com.dordavio.blueprint.CostContainer
import com.dordavio.blueprint.DB
import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.Forecast
import com.dordavio.blueprint.Latest
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.RateGroup
import com.dordavio.blueprint.RateIntervalType
import com.dordavio.blueprint.SelectBetween
import com.dordavio.blueprint.SelectBetweenWhereThingUuid
import com.dordavio.blueprint.Thing
import com.dordavio.blueprint.ThingAssociations
import com.dordavio.blueprint.ThingProperties
import com.dordavio.blueprint.ThingType
import com.dordavio.blueprint.rewrite.core.endOfDay
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.core.toUsageDateFormat
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.BrainStemUsageRequest
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainGranularityType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateGroup
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainRateIntervalType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingAssociation
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainUsage
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.GranularityTypeConstants
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.Interval
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.IntervalConstants
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.zipWith
import org.joda.time.DateTime

/**
 * All reads and writes go through the one db passed in; the class holds no other state of its own
 * beyond that reference.
 */
class UsageLocalDataSource(val db: DB) {

    /**
     * Writes every thing of the batch in one transaction, so an exception thrown part way rolls
     * the whole batch back.
     */
    fun storeThings(things: List<DomainThing>) {
        db.transaction {
            things.forEach { thing ->
                thing.associations?.let { storeThingAssociations(it) }
                // Each property row is keyed to the owning thing's uuid, which allThingProperties
                // later groups on to hand the properties back to the right thing.
                thing.properties?.forEach { db.thingPropertiesQueries.insert(
                    ThingProperties.Impl(id = it.id, value = it.value, thingUuid = thing.uuid)) }

                // The thing row is inserted after its associations and properties. getAllThings
                // only returns rows for DordavioApp.siteId, so the stored siteId decides whether a
                // thing is read back.
                db.thingQueries.insert(
                    Thing.Impl(uuid = thing.uuid,
                        category = thing.category,
                        type = thing.type,
                        name = thing.name,
                        minimumGranularityType = thing.minimumGranularityType,
                        fuelType = thing.fuel,
                        siteId = thing.siteId
                    ))

            }
        }

    }

    /**
     * Inserts all thing types in one transaction; getThingTypes reads them back with the same six
     * fields in the same order.
     */
    fun storeThingTypes(thingTypes: List<DomainThingType>) {
        db.transaction {
            thingTypes.forEach {
                db.thingTypeQueries.insert(
                    ThingType.Impl(
                        id = it.id,
                        name = it.name,
                        granularity = it.granularity,
                        defaultColor = it.defaultColor,
                        defaultIcon = it.defaultIcon,
                        fuelType = it.fuelType
                    ))
            }
        }
    }

    /**
     * Rebuilds every thing for the current site with its properties and associations. Thing rows
     * and associations are queried immediately when this method runs, because Single.just takes an
     * already computed value. Properties are read only when the returned Single is subscribed,
     * because allThingProperties uses Single.create.
     */
    fun getAllThings(): Single<List<DomainThing>> {

        val properties = allThingProperties()
        val associations = thingAssociations()
        val things = Single.just(
            db.thingQueries.allForSite(DordavioApp.siteId).executeAsList())

        // Single.zip hands the results over as an untyped array in the order of the list, so index
        // 0 is the properties map, 1 the associations and 2 the thing rows; reordering the list
        // means changing the casts. Each thing gets the associations whose sourceUuid equals its
        // uuid, which is an empty list when none match, and its property list, which is null when
        // it has no stored properties. Example: thing A with two property rows and one association
        // from A gets both properties and that one association.
        return Single.zip(listOf(properties, associations, things),
            Function<Array<Any>, List<DomainThing>> { zipArray ->
                @Suppress("UNCHECKED_CAST")
                val propertiesMap = zipArray[0] as Map<String, List<DomainThing.Property>>
                @Suppress("UNCHECKED_CAST")
                val associationList = zipArray[1] as List<DomainThingAssociation>
                @Suppress("UNCHECKED_CAST")
                val thingRows = zipArray[2] as List<Thing>

                // combine each stored thing with its properties and associations
                thingRows.map { row ->
                    DomainThing(
                        uuid = row.uuid,
                        category = row.category,
                        type = row.type,
                        name = row.name,
                        minimumGranularityType = row.minimumGranularityType,
                        fuel = row.fuelType,
                        siteId = row.siteId,
                        associations = associationList.filter { it.sourceUuid == row.uuid },
                        properties = propertiesMap[row.uuid])
                }
            }
        )
    }

    /**
     * Dates are written as strings via toUsageDateFormat, and a null dissociation time stays null.
     * This method opens no transaction of its own, so it is atomic only when called inside one, as
     * storeThings does.
     */
    fun storeThingAssociations(associations: Collection<DomainThingAssociation>) {
        associations.forEach {
            db.thingAssociationQueries.insert(ThingAssociations.Impl(
                associationDateTime = it.associationDateTime.toUsageDateFormat(),
                dissociationDateTime = it.dissociationDateTime?.toUsageDateFormat(),
                sourceUuid = it.sourceUuid,
                targetUuid = it.targetUuid
            ))
        }
    }

    fun storeCostContainers(costContainers: Collection<DomainUsage.CostContainer>) {
        costContainers.forEach {
            // A missing intervalTypeId is stored as -1. When costContainers reads rows back it
            // looks up the rate interval type by that id, so such a row gets a null
            // rateIntervalType unless some rate interval type has id -1. On read, containers are
            // matched by granularity, timestamp and thingUuid, so all three must agree with the
            // usage row they belong to.
            db.costContainerQueries.insert(
                CostContainer.Impl(timestamp = it.timeStamp,
                    cost = it.cost,
                    totalUnit = it.totalUnit,
                    intervalTypeId = it.intervalTypeId ?: -1,
                    rateGroupingId = it.rateGroupingId,
                    granularity = it.granularity,
                    thingUuid = it.thingUuid))
        }
    }

    /**
     * The interval column is the key that forecasts() filters on. storeUsageDetails passes the
     * granularity type name here, which is the same kind of key that getUsage compares
     * request.interval.granularity against.
     */
    fun storeForecast(
        forecast: DomainUsage.Forecast,
        interval: String,
        timestamp: String,
        thingUuid: String) {
        db.forecastQueries.insert(
            Forecast.Impl(
                interval = interval,
                timestamp = timestamp,
                thingUuid = thingUuid,
                cost = forecast.cost,
                totalUnit = forecast.totalUnit))
    }

    /**
     * Each rate interval type may carry one applicability row, stored under the type's id so
     * allRateIntervalTypes can join the two again.
     */
    fun storeRateIntervalTypes(rateIntervalTypes: Collection<DomainRateIntervalType>) {
        rateIntervalTypes.forEach {
            db.rateIntervalTypeQueries.insert(
                RateIntervalType.Impl(
                    id = it.id,
                    groupingId = it.groupingId,
                    unitCost = it.unitCost,
                    severity = it.severity
                ))

            val applicability = it.applicability
            // Inside this let, it still refers to the rate interval type from forEach, which is
            // why the lambda parameter is named application; the applicability's intervalTypeId
            // comes from the outer type.
            applicability?.let { application ->
                db.applicabilityQueries.insert(
                    Applicability.Impl(
                        intervalTypeId = it.id,
                        start = application.start,
                        end = application.end,
                        units = application.units
                    ))
            }

        }
    }

    /**
     * Stores rate group rows without a transaction; rateGroups() later indexes them by id for
     * attaching to cost containers.
     */
    fun storeRateGroups(rateGroups: Collection<DomainRateGroup>) {
        rateGroups.forEach {
            db.rateGroupQueries.insert(
                RateGroup.Impl(
                    id = it.id,
                    name = it.name,
                    colorCode = it.colorCode,
                    description = it.description
                ))
        }
    }

    /**
     * The map's keys are dropped, because every DomainUsage carries its own thing. The values are
     * flattened into one list, and the granularity name picks which transaction body gets that
     * list, this data source and the granularity. A name that matches none of the seven keys falls
     * through the when, so nothing is stored and no error is raised.
     */
    fun storeUsage(
        usage: Map<DomainThing, List<DomainUsage>>,
        granularityType: DomainGranularityType) {
        val flatMap = usage.values.flatten()
        when {
            granularityType.name == GranularityTypeConstants.MINUTE.key -> {
                db.transaction(body = MinuteUsageStoreTransaction(flatMap, this, granularityType))
            }
            granularityType.name == GranularityTypeConstants.INTERVAL.key ->
                db.transaction(body = IntervalUsageStoreTransaction(flatMap, this, granularityType))
            granularityType.name == GranularityTypeConstants.HOUR.key ->
                db.transaction(body = StoreHourlyUsageTransaction(flatMap, this, granularityType))
            granularityType.name == GranularityTypeConstants.DAY.key ->
                db.transaction(body = StoreDailyUsageTransaction(flatMap, this, granularityType))
            granularityType.name == GranularityTypeConstants.WEEK.key ->
                db.transaction(body = StoreWeeklyUsageTransaction(flatMap, this, granularityType))
            granularityType.name == GranularityTypeConstants.MONTH.key ->
                db.transaction(body = StoreMonthlyUsageTransaction(flatMap, this, granularityType))
            granularityType.name == GranularityTypeConstants.BILLING_PERIOD.key ->
                db.transaction(body = StoreBillingUsageTransaction(flatMap, this, granularityType))
        }
    }

    /**
     * The seven store methods below share one shape: insert the usage row into the granularity's
     * table, then its cost containers and forecast through storeUsageDetails. Only the query
     * object differs.
     */
    private fun storeMinuteUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            // Usage rows hold start time and thing uuid, the same pair getUsage later uses to find
            // this row's cost containers.
            db.minuteUsageQueries.insert(MinuteUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    private fun storeIntervalUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            db.intervalUsageQueries.insert(IntervalUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    private fun storeHourlyUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            db.hourlyUsageQueries.insert(HourlyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    private fun storeDailyUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            db.dailyUsageQueries.insert(DailyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    private fun storeWeeklyUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            db.weeklyUsageQueries.insert(WeeklyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    private fun storeMonthlyUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            db.monthlyUsageQueries.insert(MonthlyUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    private fun storeBillingUsage(usage: List<DomainUsage>, granularityType: DomainGranularityType) {
        usage.forEach {
            db.billingUsageQueries.insert(BillingUsage.Impl(it.startTime, it.thing.uuid, it.totalUnit, it.cost))
            storeUsageDetails(it, granularityType)
        }
    }

    // stores the cost containers and forecast that belong to a single usage record
    private fun storeUsageDetails(usage: DomainUsage, granularityType: DomainGranularityType) {
        // Null cost containers or a null forecast are skipped; neither is needed for the usage row
        // itself.
        usage.costContainers?.let { storeCostContainers(it) }
        usage.forecast?.let {
            // The forecast is stored under the usage's start time and thing, but forecasts() keeps
            // only one forecast per thing for a granularity: whichever row its query returns
            // first.
            storeForecast(it, granularityType.name, usage.startTime, usage.thing.uuid)
        }
    }

    /**
     * Loads usage of one granularity for every thing of the current site between the request's
     * start and end dates, grouped by thing. getAllThings, costContainers and forecasts are called
     * right away. The usage rows are queried inside the zip function, once all three have
     * succeeded.
     */
    fun getUsage(request: BrainStemUsageRequest): Single<Map<DomainThing, List<DomainUsage>>> {

        // mapNotNull drops rows whose thingUuid has no matching thing, such as rows for things
        // getAllThings did not return. Cost containers are found in two steps, by start time and
        // then by thing uuid, and either miss gives an empty list. Example: a row at time T for
        // thing A, with two containers stored for T and A, gets both; a row at T for thing B with
        // no containers gets an empty list.
        fun toDomainUsage(
            rows: List<SelectBetween>,
            things: Map<String, DomainThing>,
            costContainerMap: Map<String, Map<String, List<DomainUsage.CostContainer>>>,
            forecastMap: Map<String, DomainUsage.Forecast>): List<DomainUsage> =
            rows.mapNotNull { row ->
                val thing = things[row.thingUuid] ?: return@mapNotNull null
                // Forecasts are keyed by thing only, so every row of the same thing receives the
                // same forecast object.
                DomainUsage(row.startTime, row.totalUnit, row.cost,
                    thing = thing,
                    costContainers = costContainerMap[row.startTime]?.get(row.thingUuid).orEmpty(),
                    forecast = forecastMap[row.thingUuid])
            }

        // Array indices follow the list order: 0 is the things, 1 the cost containers, 2 the
        // forecasts.
        return Single.zip(listOf(
            getAllThings(),
            costContainers(request),
            forecasts(request.interval)),
            Function {
                @Suppress("UNCHECKED_CAST")
                val thingList = it[0] as List<DomainThing>
                 @Suppress("UNCHECKED_CAST")
                 val costContainerMap = it[1] as Map<String, Map<String, List<DomainUsage.CostContainer>>>
                 @Suppress("UNCHECKED_CAST")
                 val forecastMap = it[2] as Map<String, DomainUsage.Forecast>

                // Each granularity has its own table, and all their selectBetween queries return
                // SelectBetween rows, so the rest of the method does not depend on the branch. A
                // granularity that matches no key reads the daily table.
                val rows: List<SelectBetween> = when {

                     // all these return types are the same: SelectBetween
                    request.interval.granularity == GranularityTypeConstants.DAY.key ->
                        db.dailyUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    request.interval.granularity == GranularityTypeConstants.HOUR.key ->
                        db.hourlyUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    request.interval.granularity == GranularityTypeConstants.INTERVAL.key ->
                        db.intervalUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    request.interval.granularity == GranularityTypeConstants.WEEK.key ->
                        db.weeklyUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    request.interval.granularity == GranularityTypeConstants.MONTH.key ->
                        db.monthlyUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    request.interval.granularity == GranularityTypeConstants.MINUTE.key ->
                        db.minuteUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    request.interval.granularity == GranularityTypeConstants.BILLING_PERIOD.key ->
                        db.billingUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                    else ->
                        db.dailyUsageQueries.selectBetween(
                        DordavioApp.siteId, request.startDate, request.endDate).executeAsList()
                }

                // mapping all things to their UUID to re-key the Map<thingUuid, thing>
                val things = thingList.groupBy {
                    // groupBy followed by first keeps only the first thing for each uuid, so
                    // duplicate uuids collapse to one entry.
                    thing -> thing.uuid }.mapValues { entry -> entry.value.first() }
                val domainUsage = toDomainUsage(rows, things, costContainerMap, forecastMap)

                // Every usage of one uuid holds the same DomainThing instance from things, so each
                // thing forms one group. Things with no rows in range do not appear as keys at
                // all.
                domainUsage.groupBy { it.thing }
            })
    }

    /**
     * Loads one thing's usage between the request's dates. The thing is built from columns in each
     * usage row instead of from getAllThings, so it has properties but null associations, and no
     * forecast is attached. Properties and cost containers are loaded first, and the rows are
     * queried inside the zip function.
     */
    fun getUsage(request: BrainStemUsageRequest, thingUuid: String):
            Single<List<DomainUsage>> {

        fun toThing(row: SelectBetweenWhereThingUuid, properties: List<DomainThing.Property>?) =
            DomainThing(
                uuid = row.uuid,
                category = row.category,
                type = row.type,
                name = row.name,
                minimumGranularityType = row.minimumGranularityType,
                fuel = row.fuelType,
                siteId = row.siteId,
                associations = null,
                properties = properties)

        // Each row builds a separate DomainThing object. Cost containers use the same two-step
        // lookup as the other getUsage, with row.uuid as the thing key.
        fun usageFromRows(
            rows: List<SelectBetweenWhereThingUuid>,
            propertiesMap: Map<String, List<DomainThing.Property>>,
            costContainerMap: Map<String, Map<String, List<DomainUsage.CostContainer>>>): List<DomainUsage> =
            rows.map { row ->
                DomainUsage(row.startTime, row.totalUnit, row.cost,
                    thing = toThing(row, propertiesMap[row.uuid]),
                    costContainers = costContainerMap[row.startTime]?.get(row.uuid).orEmpty())
            }

        // Index 0 is the properties map and index 1 the cost container map, following the list
        // order.
        return Single.zip(listOf(
                allThingProperties(),
                costContainers(request)),
                Function {

                    @Suppress("UNCHECKED_CAST")
                    val propertiesMap = it[0] as Map<String, List<DomainThing.Property>>
                    @Suppress("UNCHECKED_CAST")
                    val costContainerMap =
                            it[1] as Map<String, Map<String, List<DomainUsage.CostContainer>>>

                    // Same table choice as the other getUsage, with the daily table as the
                    // fallback.
                    val rows = when {
                        request.interval.granularity == GranularityTypeConstants.INTERVAL.key ->
                            db.intervalUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        request.interval.granularity == GranularityTypeConstants.HOUR.key ->
                            db.hourlyUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        request.interval.granularity == GranularityTypeConstants.DAY.key ->
                            db.dailyUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        request.interval.granularity == GranularityTypeConstants.WEEK.key ->
                            db.weeklyUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        request.interval.granularity == GranularityTypeConstants.MONTH.key ->
                            db.monthlyUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        request.interval.granularity == GranularityTypeConstants.MINUTE.key ->
                            db.minuteUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        request.interval.granularity ==
                            GranularityTypeConstants.BILLING_PERIOD.key ->
                            db.billingUsageQueries.selectBetweenWhereThingUuid(
                                    DordavioApp.siteId, request.startDate, request.endDate,
                                    thingUuid).executeAsList()
                        else -> db.dailyUsageQueries.selectBetweenWhereThingUuid(
                                DordavioApp.siteId, request.startDate, request.endDate,
                                thingUuid).executeAsList()
                    }
                    usageFromRows(rows, propertiesMap, costContainerMap)
                })
    }

    /**
     * Reads every property row, with no site filter, and groups the rows by thingUuid. Example:
     * rows (A, x), (A, y), (B, z) give {A: [x, y], B: [z]}. The query runs on subscription, inside
     * Single.create, and its result is emitted once with onSuccess.
     */
    private fun allThingProperties(): Single<Map<String, List<DomainThing.Property>>> {
        fun toProperty(row: ThingProperties) =
            DomainThing.Property(id = row.id, value = row.value, thingUuid = row.thingUuid)

        fun toThingPropertyRows(rows: List<ThingProperties>) = rows.map { toProperty(it) }

        return Single.create<List<DomainThing.Property>> {
            val propertyRows = db.thingPropertiesQueries.all().executeAsList()
            it.onSuccess(toThingPropertyRows(propertyRows))
        }.map { properties -> properties.groupBy { it.thingUuid } }
    }

    /**
     * Indexes rate interval types by id; costContainers takes the first entry for each id. The
     * query's fifth column is ignored, and an applicability object is always built from the
     * remaining columns.
     */
    private fun intervalTypes(): Single<Map<Int, List<DomainRateIntervalType>>> {
        return Single.just(
            db.rateIntervalTypeQueries.allRateIntervalTypes {
                    id, groupingId, unitCost, severity, _, start, end, units ->
                DomainRateIntervalType(
                    id = id,
                    groupingId = groupingId,
                    unitCost = unitCost,
                    severity = severity,
                    applicability = DomainRateIntervalType.Applicability(
                        intervalTypeId = id, start = start, end = end, units = units))
            }.executeAsList().groupBy { it.id })
    }

    /**
     * The query supplies columns as id, name, description, colorCode; the named arguments put each
     * into the right field. The result is grouped by id for the firstOrNull lookup in
     * costContainers.
     */
    private fun rateGroups(): Single<Map<Int, List<DomainRateGroup>>> {
        return Single.just(db.rateGroupQueries.selectAll { id, name, description, colorCode ->
            DomainRateGroup(id = id, name = name, colorCode = colorCode, description = description)
        }.executeAsList().groupBy { it.id })
    }

    /**
     * Reads the associations of every thing and parses their date strings back to DateTime. The
     * association time is forced with !!, so a stored value that toDateTime turns into null
     * throws. Because of Single.just, both the query and that exception happen when this method is
     * called, not on subscription.
     */
    private fun thingAssociations(): Single<List<DomainThingAssociation>> {
        return Single.just(
            db.thingAssociationQueries.all { associationDateTime, dissociationDateTime, sourceUuid, targetUuid ->
                DomainThingAssociation(
                    associationDateTime = associationDateTime.toDateTime()!!,
                    dissociationDateTime = dissociationDateTime?.toDateTime(),
                    sourceUuid = sourceUuid,
                    targetUuid = targetUuid)
            }.executeAsList())
    }

    /**
     * Builds a two-level map from start timestamp to thing uuid to that pair's cost containers.
     * Only containers stored for request.interval.granularity between the request's dates are
     * read. Each container gets its rate group and rate interval type looked up by id, or null
     * when the id is unknown.
     */
    private fun costContainers(request: BrainStemUsageRequest):
            Single<Map<String, Map<String, List<DomainUsage.CostContainer>>>> {
        // Both lookup tables are queried when this method is called. flatMap runs the container
        // query once the two are combined, which happens on subscription.
        return rateGroups().zipWith(intervalTypes()).flatMap { rateGroupsAndIntervalTypes ->
            val rateGroupsMap = rateGroupsAndIntervalTypes.first
            val intervalTypesMap = rateGroupsAndIntervalTypes.second

            val costContainers = db.costContainerQueries.costContainersBetween(
                request.interval.granularity,
                request.startDate,
                request.endDate) { timeStamp, cost, totalUnit, intervalTypeId, rateGroupingId, granularity, thingUuid ->
                DomainUsage.CostContainer(
                    timeStamp = timeStamp,
                    cost = cost,
                    totalUnit = totalUnit,
                    intervalTypeId = intervalTypeId,
                    rateGroupingId = rateGroupingId,
                    granularity = granularity,
                    thingUuid = thingUuid,
                    rateGroup = rateGroupsMap[rateGroupingId]?.firstOrNull(),
                    rateIntervalType = intervalTypesMap[intervalTypeId]?.firstOrNull())
            }.executeAsList()
            val containersGroupedByTimeStamp: Map<String, List<DomainUsage.CostContainer>> =
                costContainers.groupBy { it.timeStamp }

            // Example: containers (T1, A), (T1, A), (T1, B), (T2, A) become {T1: {A: [two], B:
            // [one]}, T2: {A: [one]}}.
            Single.just(containersGroupedByTimeStamp.mapValues { entry -> entry.value.groupBy { it.thingUuid } })
        }
    }

    /**
     * Reads the forecasts stored under the interval's granularity key and keeps one per thing, the
     * first the query returns, whatever its timestamp. The query runs when this method is called.
     */
    private fun forecasts(interval: Interval): Single<Map<String, DomainUsage.Forecast>> {
        val forecasts = db.forecastQueries.select(interval.granularity).executeAsList()
        return Single.just(forecasts.groupBy { it.thingUuid }.mapValues {
            val forecast = it.value.first()
            DomainUsage.Forecast(forecast.cost, forecast.totalUnit) })
    }

    /**
     * Reads the latest usage rows of the current site. The interval picks the table by equality
     * against IntervalConstants, with the daily table as fallback. The rows carry thing columns,
     * so each usage gets a thing with no associations or properties. The cost is not passed to
     * DomainUsage.
     */
    fun getLatestUsage(interval: Interval): Single<List<DomainUsage>> {
        fun latestThing(latest: Latest) =
            DomainThing(
                uuid = latest.uuid,
                category = latest.category,
                type = latest.type,
                name = latest.name,
                minimumGranularityType = latest.minimumGranularityType,
                fuel = latest.fuelType,
                siteId = latest.siteId,
                associations = null,
                properties = null)

        // Unlike most readers here, the query runs on subscription, inside Single.create.
        return Single.create {
            val list = when (interval) {
                IntervalConstants.minute -> db.minuteUsageQueries.latest(DordavioApp.siteId).executeAsList()
                IntervalConstants.interval -> db.intervalUsageQueries.latest(DordavioApp.siteId).executeAsList()
                IntervalConstants.hour -> db.hourlyUsageQueries.latest(DordavioApp.siteId).executeAsList()
                IntervalConstants.day -> db.dailyUsageQueries.latest(DordavioApp.siteId).executeAsList()
                IntervalConstants.week -> db.weeklyUsageQueries.latest(DordavioApp.siteId).executeAsList()
                IntervalConstants.month -> db.monthlyUsageQueries.latest(DordavioApp.siteId).executeAsList()
                IntervalConstants.bill -> db.billingUsageQueries.latest(DordavioApp.siteId).executeAsList()
                else -> db.dailyUsageQueries.latest(DordavioApp.siteId).executeAsList()
            }

            it.onSuccess(list.map { usage ->
                DomainUsage(usage.startTime, usage.totalUnit, thing = latestThing(usage))
            })
        }
    }

    /**
     * Returns the start time of the earliest row in the interval's table, or the end of today when
     * the table is empty. No site is passed to the query, which runs when this method is called.
     * The usage object is built only to reach its start time; it gets no properties and an empty
     * cost container list.
     */
    fun getEarliestUsageRecordTimes(interval: Interval): Single<DateTime> {
        fun toThing(row: Earliest, properties: List<DomainThing.Property>?) =
            DomainThing(
                uuid = row.uuid,
                category = row.category,
                type = row.type,
                name = row.name,
                minimumGranularityType = row.minimumGranularityType,
                fuel = row.fuelType,
                siteId = row.siteId,
                associations = null,
                properties = properties)

        fun toDomainUsage(
            row: Earliest,
            properties: List<DomainThing.Property>?,
            costContainers: List<DomainUsage.CostContainer>) =
            DomainUsage(row.startTime, row.totalUnit,
                thing = toThing(row, properties),
                costContainers = costContainers)

        val earliest = when (interval) {
            IntervalConstants.minute -> db.minuteUsageQueries.earliest().executeAsOneOrNull()
            IntervalConstants.interval -> db.intervalUsageQueries.earliest().executeAsOneOrNull()
            IntervalConstants.hour -> db.hourlyUsageQueries.earliest().executeAsOneOrNull()
            IntervalConstants.day -> db.dailyUsageQueries.earliest().executeAsOneOrNull()
            IntervalConstants.week -> db.weeklyUsageQueries.earliest().executeAsOneOrNull()
            IntervalConstants.month -> db.monthlyUsageQueries.earliest().executeAsOneOrNull()
            IntervalConstants.bill -> db.billingUsageQueries.earliest().executeAsOneOrNull()
            else -> db.dailyUsageQueries.earliest().executeAsOneOrNull()
        }

        val usage = earliest?.let { toDomainUsage(it, null, emptyList()) }
        // The end-of-day fallback also applies when toDateTime returns null for a stored start
        // time.
        val time = usage?.startTime?.toDateTime() ?: DateTime.now().endOfDay()

        return Single.just(time)
    }

    /**
     * Collects the earliest times for the day, week, month and billing intervals into one map;
     * minute, interval and hour are not included. Each inner call queries when this method runs,
     * so the zip only packages the four values, cast by their list position.
     */
    fun getEarliestUsageRecordTimes(): Single<Map<Interval, DateTime>> {
        return Single.zip(listOf(
                getEarliestUsageRecordTimes(IntervalConstants.day),
                getEarliestUsageRecordTimes(IntervalConstants.week),
                getEarliestUsageRecordTimes(IntervalConstants.month),
                getEarliestUsageRecordTimes(IntervalConstants.bill)
        ), Function<Array<Any>, Map<Interval, DateTime>> { dates ->
            mapOf(
                IntervalConstants.day to dates[0] as DateTime,
                IntervalConstants.week to dates[1] as DateTime,
                IntervalConstants.month to dates[2] as DateTime,
                IntervalConstants.bill to dates[3] as DateTime
            )
        })
    }

    /**
     * Deletes usage rows between the two dates from all seven granularity tables in one
     * transaction; cost containers, forecasts and things are left as they are. The work runs on
     * subscription, and onComplete is reached only after the transaction returns; an exception
     * thrown inside Completable.create is delivered as an error instead.
     */
    fun deleteBetween(startDate: DateTime, endDate: DateTime): Completable {
        // Both bounds are converted with toUsageDateFormat once and passed to every table's
        // deleteBetween.
        return Completable.create { emitter ->
            val start = startDate.toUsageDateFormat()
            val end = endDate.toUsageDateFormat()
            db.transaction {
                db.minuteUsageQueries.deleteBetween(start, end)
                db.intervalUsageQueries.deleteBetween(start, end)
                db.hourlyUsageQueries.deleteBetween(start, end)
                db.dailyUsageQueries.deleteBetween(start, end)
                db.weeklyUsageQueries.deleteBetween(start, end)
                db.monthlyUsageQueries.deleteBetween(start, end)
                db.billingUsageQueries.deleteBetween(start, end)
            }
            emitter.onComplete()
        }
    }

    /**
     * Checks whether the interval's table holds any row for the current site in the request's
     * range. The query is built and run when this method is called, and executeAsOne expects
     * exactly one result row.
     */
    fun hasAnyBetween(request: BrainStemUsageRequest): Single<Boolean> {

        // Intervals not listed here are answered from the daily table.
        val query = when (request.interval) {
            IntervalConstants.minute ->
                db.minuteUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                        request.endDate)
            IntervalConstants.interval ->
                db.intervalUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                        request.endDate)
            IntervalConstants.hour ->
                db.hourlyUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate)
            IntervalConstants.day ->
                db.dailyUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                        request.endDate)
            IntervalConstants.week ->
                db.weeklyUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                        request.endDate)
            IntervalConstants.month ->
                db.monthlyUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                        request.endDate)
            IntervalConstants.bill ->
                db.billingUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                        request.endDate)
            else -> db.dailyUsageQueries.hasAnyBetween(DordavioApp.siteId, request.startDate,
                    request.endDate)
        }

        return Single.just(query.executeAsOne())
    }

    /**
     * Only the minute, day and month tables are queried; every other interval answers true without
     * touching the database.
     */
    fun hasAnyNotNull(interval: Interval): Single<Boolean> {
        val has = when (interval) {
            IntervalConstants.minute ->
                db.minuteUsageQueries.hasAnyNotNull().executeAsOne()
            IntervalConstants.day ->
                db.dailyUsageQueries.hasAnyNotNull().executeAsOne()
            IntervalConstants.month ->
                db.monthlyUsageQueries.hasAnyNotNull().executeAsOne()
            else -> true
        }
        return Single.just(has)
    }

    /**
     * Same three tables as hasAnyNotNull, limited to rows after the given time formatted with
     * toUsageDateFormat; other intervals answer true.
     */
    fun hasAnyNotNullAfter(interval: Interval, dateTime: DateTime): Single<Boolean> {
        val has = when (interval) {
            IntervalConstants.minute ->
                db.minuteUsageQueries.hasAnyNotNullAfter(dateTime.toUsageDateFormat()).executeAsOne()
            IntervalConstants.day ->
                db.dailyUsageQueries.hasAnyNotNullAfter(dateTime.toUsageDateFormat()).executeAsOne()
            IntervalConstants.month ->
                db.monthlyUsageQueries.hasAnyNotNullAfter(dateTime.toUsageDateFormat()).executeAsOne()
            else -> true
        }
        return Single.just(has)
    }

    /**
     * Only the day and month tables are checked, each query given the fixed "Whole Home Meter"
     * argument; other intervals answer true.
     */
    fun getAnyNegativeUsageValues(interval: Interval): Single<Boolean> {
        val has = when (interval) {
            IntervalConstants.day ->
                db.dailyUsageQueries.hasAnyNegativeWholeHomeData("Whole Home Meter").executeAsOne()
            IntervalConstants.month ->
                db.monthlyUsageQueries.hasAnyNegativeWholeHomeData("Whole Home Meter").executeAsOne()
            else -> true
        }
        return Single.just(has)
    }

    /**
     * @return Single emitting true if any demand rates exist, false otherwise.
     */
    fun hasDemandRate(): Single<Boolean> =
            Single.just(db.costContainerQueries.hasDemandRateCostContainer().executeAsOne())


    /**
     * @return Single emitting true if any cost containers exist, false otherwise.
     */
    fun hasAnyCostContainers(): Single<Boolean> =
            Single.just(db.costContainerQueries.hasAnyCostContainer().executeAsOne())


    /**
     * Empties every table this class writes in one transaction: the usage tables, cost containers,
     * forecasts, things with their properties and associations, thing types, rate groups, rate
     * interval types and applicability. An exception rolls back the partial clear. The work runs
     * on subscription.
     */
    fun clearAllData(): Completable {
        return Completable.create { emitter ->
            db.transaction {
                db.minuteUsageQueries.deleteAll()
                db.intervalUsageQueries.deleteAll()
                db.hourlyUsageQueries.deleteAll()
                db.dailyUsageQueries.deleteAll()
                db.weeklyUsageQueries.deleteAll()
                db.monthlyUsageQueries.deleteAll()
                db.billingUsageQueries.deleteAll()
                db.costContainerQueries.deleteAll()
                db.forecastQueries.deleteAll()
                db.thingQueries.deleteAll()
                db.thingPropertiesQueries.deleteAll()
                db.thingAssociationQueries.deleteAll()
                db.thingTypeQueries.deleteAll()
                db.rateGroupQueries.deleteAll()
                db.rateIntervalTypeQueries.deleteAll()
                db.applicabilityQueries.deleteAll()
            }
            emitter.onComplete()
        }
    }

    /**
     * Empties the seven usage tables plus cost containers and forecasts, but keeps things, thing
     * types and rate data, so getAllThings and the rate lookups still work afterwards.
     */
    fun clearUsageData(): Completable {
        return Completable.create { emitter ->
            db.transaction {
                db.minuteUsageQueries.deleteAll()
                db.intervalUsageQueries.deleteAll()
                db.hourlyUsageQueries.deleteAll()
                db.dailyUsageQueries.deleteAll()
                db.weeklyUsageQueries.deleteAll()
                db.monthlyUsageQueries.deleteAll()
                db.billingUsageQueries.deleteAll()
                db.costContainerQueries.deleteAll()
                db.forecastQueries.deleteAll()
            }
            emitter.onComplete()
        }
    }

    /**
     * Reads all thing types when this method is called and maps the columns by position into
     * DomainThingType, in the same order storeThingTypes writes them.
     */
    fun getThingTypes(): Single<List<DomainThingType>> {
        val list = db.thingTypeQueries.selectAll().executeAsList().map {
            DomainThingType(it.id, it.name, it.granularity, it.defaultColor, it.defaultIcon, it.fuelType) }
        return Single.just(list)
    }
}
