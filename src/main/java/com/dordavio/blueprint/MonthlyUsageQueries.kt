/*
 * Declares the reads, checks and writes on monthly usage per thing. Each read comes in two
 * overloads. The mapper overload gets every row's four usage columns, then its thing's seven. The
 * plain overload returns a generated row type. Five Boolean checks sit beside the reads; each
 * returns Query<Boolean> and is read with executeAsOne, which throws if no row comes back. Queries
 * run only when executed.
 */
package com.dordavio.blueprint

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Statements on the monthlyUsage table (the generated form of MonthlyUsage.sq); reads join thing on thingUuid.
 */
interface MonthlyUsageQueries : Transacter {
  /**
   * siteId can only match the thing's siteId, the mapper's last argument; startTime and startTime_
   * are separate bind values.
   */
  fun <T : Any> selectBetween(siteId: Int, startTime: String, startTime_: String, mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun selectBetween(siteId: Int, startTime: String, startTime_: String): Query<SelectBetween>

  fun <T : Any> selectBetweenWhereThingUuid(siteId: Int, startTime: String, startTime_: String, thingUuid: String, mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun selectBetweenWhereThingUuid(siteId: Int, startTime: String, startTime_: String, thingUuid: String): Query<SelectBetweenWhereThingUuid>

  /**
   * Same site and range as selectBetween, plus a category, which is a thing column.
   */
  fun <T : Any> selectNonWholeHomeBetween(siteId: Int, startTime: String, startTime_: String, category: String, mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun selectNonWholeHomeBetween(siteId: Int, startTime: String, startTime_: String, category: String): Query<SelectNonWholeHomeBetween>

  /**
   * Only latest takes a siteId; the category and earliest reads are not narrowed to a site by any
   * argument.
   */
  fun <T : Any> latest(siteId: Int, mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun latest(siteId: Int): Query<Latest>

  fun <T : Any> latestForThingCategory(category: String, mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun latestForThingCategory(category: String): Query<LatestForThingCategory>

  fun <T : Any> earliest(mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  /**
   * On an empty table executeAsOne throws here; executeAsOneOrNull gives null.
   */
  fun earliest(): Query<Earliest>

  fun <T : Any> earliestForThingCategory(category: String, mapper: (
    startTime: String,
    thingUuid: String,
    totalUnit: Double?,
    cost: Double?,
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T>

  fun earliestForThingCategory(category: String): Query<EarliestForThingCategory>

  /**
   * Takes no argument, so the check covers the whole table.
   */
  fun hasAnyNotNull(): Query<Boolean>

  fun hasAnyNotNullBetween(startTime: String, startTime_: String): Query<Boolean>

  fun hasAnyBetween(siteId: Int, startTime: String, startTime_: String): Query<Boolean>

  fun hasAnyNotNullAfter(startTime: String): Query<Boolean>

  /**
   * Takes a category only, with no range or site.
   */
  fun hasAnyNegativeWholeHomeData(category: String): Query<Boolean>

  /**
   * No siteId is taken, so no argument limits the deletion to one site.
   */
  fun deleteBetween(startTime: String, startTime_: String)

  /**
   * Several inserts inside Transacter's transaction { } commit together and notify listeners once.
   */
  fun insert(monthlyUsage: MonthlyUsage)

  fun deleteAll()
}
