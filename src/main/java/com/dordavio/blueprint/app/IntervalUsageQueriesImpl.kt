/*
 * Reads and writes rows of the intervalUsage table through a SqlDriver, mostly joined with the
 * thing table so each result row carries an interval's reading plus the details of the thing it
 * belongs to. Each read has a generic form that takes a mapper over the eleven joined columns, and
 * a typed form that passes that mapper a constructor for a row Impl type. The generic form builds
 * a Query whose execute() runs the SQL with the arguments it captured. Each Query is tied to one
 * of ten copy-on-write listener lists. After insert, deleteBetween or deleteAll run their
 * statement, they call notifyQueries with all ten lists so listening queries re-run. Time ranges
 * are passed as strings and include both ends.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.IntervalUsage
import com.dordavio.blueprint.IntervalUsageQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl so the mutations can call notifyQueries, which inside a transaction holds
 * notifications until the transaction completes and otherwise sends them at once. database is used
 * only to reach the listener lists named in those notifications.
 */
internal class IntervalUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), IntervalUsageQueries {
  /**
   * Maps each joined row by column position. Positions 0 to 3 are startTime, thingUuid, totalUnit
   * and cost from intervalUsage, and 4 to 10 are the thing columns from uuid to siteId, so
   * reordering either table's columns shifts these indices. Columns read with !! throw a
   * NullPointerException on a stored null, while totalUnit, cost, name and minimumGranularityType
   * pass null through. siteId is read as a Long and narrowed with toInt, which keeps only the low
   * 32 bits: 4294967297 becomes 1.
   */
  override fun <T : Any> selectBetween(
    siteId: Int,
    startTime: String,
    startTime_: String,
    mapper: (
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
    ) -> T
  ): Query<T> = SelectBetween(siteId, startTime, startTime_) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  /**
   * Wraps the generic form with a mapper that builds SelectBetween.Impl in column order. The
   * lambda names category_ and siteId_ keep the row values apart from the method's own siteId
   * parameter, which a lambda parameter of the same name would shadow.
   */
  override fun selectBetween(siteId: Int, startTime: String, startTime_: String):
      Query<com.dordavio.blueprint.SelectBetween> = selectBetween(siteId, startTime, startTime_) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.SelectBetween.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * Same eleven-column mapping as selectBetween. The extra thingUuid argument narrows the rows to
   * one thing within the site and range.
   */
  override fun <T : Any> selectBetweenWhereThingUuid(
    siteId: Int,
    startTime: String,
    startTime_: String,
    thingUuid: String,
    mapper: (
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
    ) -> T
  ): Query<T> = SelectBetweenWhereThingUuid(siteId, startTime, startTime_, thingUuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  /**
   * Typed form that builds SelectBetweenWhereThingUuid.Impl rows. The lambda's thingUuid is the
   * row value and shadows the method argument, which the query has already captured.
   */
  override
  fun selectBetweenWhereThingUuid(
    siteId: Int,
    startTime: String,
    startTime_: String,
    thingUuid: String
  ): Query<com.dordavio.blueprint.SelectBetweenWhereThingUuid> = selectBetweenWhereThingUuid(siteId, startTime,
      startTime_, thingUuid) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.SelectBetweenWhereThingUuid.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * Returns rows of the site and range whose thing category differs from the given category. The
   * mapper reads the same column positions as selectBetween.
   */
  override fun <T : Any> selectNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
    startTime_: String,
    category: String,
    mapper: (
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
    ) -> T
  ): Query<T> = SelectNonWholeHomeBetween(siteId, startTime, startTime_, category) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  /**
   * Typed form building SelectNonWholeHomeBetween.Impl. category_ in the lambda is the row's own
   * category, kept apart from the category argument that is being excluded.
   */
  override
  fun selectNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
    startTime_: String,
    category: String
  ): Query<com.dordavio.blueprint.SelectNonWholeHomeBetween> = selectNonWholeHomeBetween(siteId, startTime, startTime_,
      category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.SelectNonWholeHomeBetween.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * Yields at most one row: the site's row with the greatest startTime among rows whose totalUnit
   * is not null. Rows with a null totalUnit are skipped, but the returned cost may still be null.
   * With no such row the query yields nothing.
   */
  override fun <T : Any> latest(
    siteId: Int,
    mapper: (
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
    ) -> T
  ): Query<T> = Latest(siteId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  /**
   * Typed form of latest producing Latest.Impl from the same eleven columns.
   */
  override fun latest(siteId: Int): Query<com.dordavio.blueprint.Latest> = latest(siteId) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.Latest.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * Like latest, but filtered by thing category across every site, because its SQL has no siteId
   * condition.
   */
  override fun <T : Any> latestForThingCategory(
    category: String,
    mapper: (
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
    ) -> T
  ): Query<T> = LatestForThingCategory(category) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  override
  fun latestForThingCategory(category: String):
      Query<com.dordavio.blueprint.LatestForThingCategory> = latestForThingCategory(category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.LatestForThingCategory.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * Takes no arguments, so it builds a plain Query from the library factory rather than an inner
   * class. The factory receives the integer identifier, the earliest listener list, the driver,
   * the file name and label that make up its toString, and the SQL. It returns the row with the
   * smallest startTime whose totalUnit is not null, across all sites. When several rows share that
   * startTime, the query does not fix which one comes back.
   */
  override fun <T : Any> earliest(mapper: (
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
  ) -> T): Query<T> = Query(55018352, earliest, driver, "IntervalUsage.sq", "earliest",
      """
  |SELECT *
  |FROM intervalUsage
  |JOIN thing ON intervalUsage.thingUuid = thing.uuid
  |WHERE totalUnit IS NOT NULL
  |ORDER BY startTime ASC
  |LIMIT 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  /**
   * Typed form producing Earliest.Impl. It yields no row when the table is empty or every stored
   * totalUnit is null.
   */
  override fun earliest(): Query<Earliest> = earliest { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    Earliest.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * Oldest non-null reading for things of the given category, over all sites. ORDER BY startTime
   * ASC with LIMIT 1 picks the first row.
   */
  override fun <T : Any> earliestForThingCategory(
    category: String,
    mapper: (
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
    ) -> T
  ): Query<T> = EarliestForThingCategory(category) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2),
      cursor.getDouble(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9)!!,
      cursor.getLong(10)!!.toInt()
    )
  }

  override
  fun earliestForThingCategory(category: String): Query<com.dordavio.blueprint.EarliestForThingCategory> =
      earliestForThingCategory(category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.EarliestForThingCategory.Impl(
      startTime,
      thingUuid,
      totalUnit,
      cost,
      uuid,
      category_,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  /**
   * EXISTS yields 1 when any row has a non-null totalUnit and 0 otherwise, so the mapper returns
   * true only for 1. The check covers every site because there is no join or siteId filter. On an
   * empty table the result is false.
   */
  override fun hasAnyNotNull(): Query<Boolean> = Query(-288380501, hasAnyNotNull, driver,
      "IntervalUsage.sq", "hasAnyNotNull",
      "SELECT EXISTS(\n    SELECT 1\n    FROM intervalUsage\n    WHERE totalUnit IS NOT NULL\n)")
      { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Same EXISTS test limited to the inclusive startTime range, still over every site. If startTime
   * is greater than startTime_, no row can match and the result is false.
   */
  override fun hasAnyNotNullBetween(startTime: String, startTime_: String): Query<Boolean> =
      HasAnyNotNullBetween(startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Unlike hasAnyNotNullBetween, this also counts rows whose totalUnit is null, and it limits them
   * to the site through the join with thing. Rows whose thingUuid has no matching thing are never
   * counted.
   */
  override fun hasAnyBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<Boolean> = HasAnyBetween(siteId, startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Removes rows of every thing and site whose startTime lies in the inclusive range. The same
   * integer identifies both the statement and the notification.
   */
  override fun deleteBetween(startTime: String, startTime_: String) {
    driver.execute(1809279968,
        """
    |DELETE FROM intervalUsage
    |WHERE startTime >= ?1
    |AND startTime <= ?2
    """.trimMargin(), 2) {
      // The ?1 and ?2 placeholders are bound by index, so a row whose startTime equals startTime_
      // is removed too.
      bindString(1, startTime)
      bindString(2, startTime_)
    }
    // Notifies all ten lists, not only those whose results changed, so every listening query
    // re-runs even when no row fell in the range.
    notifyQueries(1809279968) {
        database.intervalUsageQueries.selectBetween + database.intervalUsageQueries.selectBetweenWhereThingUuid + database.intervalUsageQueries.selectNonWholeHomeBetween + database.intervalUsageQueries.latest + database.intervalUsageQueries.latestForThingCategory + database.intervalUsageQueries.earliest + database.intervalUsageQueries.earliestForThingCategory + database.intervalUsageQueries.hasAnyNotNull + database.intervalUsageQueries.hasAnyNotNullBetween + database.intervalUsageQueries.hasAnyBetween }
  }

  /**
   * Writes only the four intervalUsage columns and does not check the thing referenced by
   * thingUuid. A row with no matching thing never appears in the joined reads, though
   * hasAnyNotNull, hasAnyNotNullBetween and deleteBetween still reach it.
   */
  override fun insert(intervalUsage: IntervalUsage) {
    driver.execute(-1459987434,
        """INSERT INTO intervalUsage(startTime, thingUuid, totalUnit, cost)
    |VALUES (?, ?, ?, ?)""".trimMargin(), 4) {
      bindString(1, intervalUsage.startTime)
      bindString(2, intervalUsage.thingUuid)
      // bindDouble accepts a nullable value, so a null totalUnit or cost is stored as SQL NULL.
      // Rows with a null totalUnit are skipped by latest, earliest and the hasAnyNotNull checks.
      bindDouble(3, intervalUsage.totalUnit)
      bindDouble(4, intervalUsage.cost)
    }
    // Runs only after the statement has executed, so listeners re-query data that already includes
    // the new row.
    notifyQueries(-1459987434) {
        database.intervalUsageQueries.selectBetween + database.intervalUsageQueries.selectBetweenWhereThingUuid + database.intervalUsageQueries.selectNonWholeHomeBetween + database.intervalUsageQueries.latest + database.intervalUsageQueries.latestForThingCategory + database.intervalUsageQueries.earliest + database.intervalUsageQueries.earliestForThingCategory + database.intervalUsageQueries.hasAnyNotNull + database.intervalUsageQueries.hasAnyNotNullBetween + database.intervalUsageQueries.hasAnyBetween }
  }

  override fun deleteAll() {
    // Empties the table without arguments, hence the bind count of 0 and no binder block.
    driver.execute(673981817, """DELETE FROM intervalUsage""", 0)
    notifyQueries(673981817) {
        database.intervalUsageQueries.selectBetween + database.intervalUsageQueries.selectBetweenWhereThingUuid + database.intervalUsageQueries.selectNonWholeHomeBetween + database.intervalUsageQueries.latest + database.intervalUsageQueries.latestForThingCategory + database.intervalUsageQueries.earliest + database.intervalUsageQueries.earliestForThingCategory + database.intervalUsageQueries.hasAnyNotNull + database.intervalUsageQueries.hasAnyNotNullBetween + database.intervalUsageQueries.hasAnyBetween }
  }

  /**
   * Listener list for SelectBetween queries. A Query is held here while it has listeners, and
   * copy-on-write lets a notification iterate over a snapshot while listeners are added or
   * removed.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Passed to the factory-built earliest query. A property and the earliest methods can share this
   * name because one is a property and the others are functions.
   */
  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Used by the factory-built hasAnyNotNull query, which likewise has no inner class.
   */
  internal val hasAnyNotNull: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNullBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Keeps the bound arguments so execute can run the SQL again each time results are read or
   * refreshed. The list handed to Query is selectBetween, which every mutation notifies.
   */
  private inner class SelectBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    // The placeholders are numbered: ?1 is siteId, ?2 the lower bound and ?3 the upper startTime
    // bound. startTime is left unqualified because, among the eleven joined columns, only
    // intervalUsage provides it.
    override fun execute(): SqlCursor = driver.executeQuery(-1557459089,
        """
    |SELECT *
    |FROM intervalUsage
    |JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    """.trimMargin(), 3) {
      // bindLong takes a Long, so the Int is widened with toLong. Reading a row back narrows it
      // again with toInt.
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    override fun toString(): String = "IntervalUsage.sq:selectBetween"
  }

  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * Adds ?4 on intervalUsage.thingUuid. Because of the join, a row matches only if that thing
     * also belongs to siteId, so a thingUuid from another site yields nothing.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1162909199,
        """
    |SELECT *
    |FROM intervalUsage
    |JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND intervalUsage.thingUuid = ?4
    """.trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, thingUuid)
    }

    override fun toString(): String = "IntervalUsage.sq:selectBetweenWhereThingUuid"
  }

  private inner class SelectNonWholeHomeBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * Excludes rows whose thing.category equals ?4. For example, with ?4 set to category X, rows
     * of things in X drop out and every other category stays.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-636192314,
        """
    |SELECT *
    |FROM intervalUsage
    |JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND thing.category != ?4
    """.trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, category)
    }

    override fun toString(): String = "IntervalUsage.sq:selectNonWholeHomeBetween"
  }

  private inner class Latest<out T : Any>(
    val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * DESC with LIMIT 1 returns the newest qualifying row. The IS NOT NULL filter applies before
     * ordering, so a newer row with a null totalUnit does not hide an older reading.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1386075932,
        """
    |SELECT *
    |FROM intervalUsage
    |JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND totalUnit IS NOT NULL
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindLong(1, siteId.toLong())
    }

    override fun toString(): String = "IntervalUsage.sq:latest"
  }

  private inner class LatestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * There is no siteId binding here: the category match spans all sites, and only ?1 is bound.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1594912455,
        """
    |SELECT *
    |FROM intervalUsage
    |JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "IntervalUsage.sq:latestForThingCategory"
  }

  private inner class EarliestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * Mirrors LatestForThingCategory with ASC ordering, returning the oldest non-null reading for
     * the category.
     */
    override fun execute(): SqlCursor = driver.executeQuery(535245139,
        """
    |SELECT *
    |FROM intervalUsage
    |JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime ASC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "IntervalUsage.sq:earliestForThingCategory"
  }

  private inner class HasAnyNotNullBetween<out T : Any>(
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNotNullBetween, mapper) {
    /**
     * Queries intervalUsage alone, so rows with no matching thing still count here, unlike in the
     * joined reads.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-89639971,
        """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM intervalUsage
    |    WHERE totalUnit IS NOT NULL
    |    AND startTime >= ?1
    |    AND startTime <= ?2
    |)
    """.trimMargin(), 2) {
      bindString(1, startTime)
      bindString(2, startTime_)
    }

    override fun toString(): String = "IntervalUsage.sq:hasAnyNotNullBetween"
  }

  private inner class HasAnyBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * The inner query joins thing to reach siteId. totalUnit is not tested, so rows with null
     * readings make the result true.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1661391545,
        """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM intervalUsage
    |    JOIN thing ON intervalUsage.thingUuid = thing.uuid
    |    WHERE thing.siteId = ?1
    |    AND startTime >= ?2
    |    AND startTime <= ?3
    |)
    """.trimMargin(), 3) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    override fun toString(): String = "IntervalUsage.sq:hasAnyBetween"
  }
}
