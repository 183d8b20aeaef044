/*
 * Reads and writes rows of the monthlyUsage table through a SQL driver, joining each row to its
 * thing record whenever a query filters by site or category. Each read method builds a Query whose
 * execute runs parameterized SQL and whose mapper turns a cursor row into a caller-supplied type
 * or a fixed row class. The overloads without a mapper just delegate to the ones with one. Every
 * Query is tied to one of the twelve listener lists declared at the top. Each of the three writes
 * runs its statement first, then calls notifyQueries with all twelve lists concatenated, so
 * queries being observed are told to re-run after any change.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.MonthlyUsage
import com.dordavio.blueprint.MonthlyUsageQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl, so notifyQueries and transaction handling come from the base class and
 * use the same driver the queries run on; database is used only to reach the listener lists when
 * notifying.
 */
internal class MonthlyUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MonthlyUsageQueries {
  /**
   * Every SelectBetween instance receives this same list object, whatever its arguments, so one
   * notification reaches all of them at once.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * earliest has no inner query class; this list is passed straight to the Query call inside
   * earliest.
   */
  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Like earliest, hasAnyNotNull builds its Query inline and hands this list over directly.
   */
  internal val hasAnyNotNull: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNullBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNullAfter: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNegativeWholeHomeData: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns 0 to 3 come from monthlyUsage and 4 to 10 from thing, in the order SELECT * yields
   * them for this join, so adding or reordering a column in either table shifts every index.
   * Columns read with !! throw NullPointerException if the database holds NULL there. totalUnit
   * and cost stay nullable Doubles. siteId is read as Long and narrowed with toInt, which keeps
   * only the low 32 bits of a value outside Int range.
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
   * Delegates to the mapper overload with a lambda that packs the eleven values into
   * SelectBetween.Impl. The lambda names its last parameter siteId_ so it does not shadow this
   * method's own siteId argument.
   */
  override fun selectBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<com.dordavio.blueprint.SelectBetween> = selectBetween(siteId, startTime, startTime_) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Uses the same column mapping as selectBetween. Because the SQL also filters on
   * monthlyUsage.thingUuid, the mapper's thingUuid value always equals the argument.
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

  override fun selectBetweenWhereThingUuid(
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
   * Keeps rows whose thing.category differs from category, so the argument names the category to
   * leave out, not the one to keep.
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

  override fun selectNonWholeHomeBetween(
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
   * Yields at most one row: the one with the greatest startTime and a non-null totalUnit for the
   * site. When nothing matches there is no row, so a caller needs executeAsOneOrNull to get null
   * rather than a failure.
   */
  override fun <T : Any> latest(siteId: Int,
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
      ) -> T): Query<T> = Latest(siteId) { cursor ->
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
   * Unlike latest, this filters only by thing.category and takes no siteId, so the newest
   * qualifying row may come from any site.
   */
  override fun <T : Any> latestForThingCategory(category: String,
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
      ) -> T): Query<T> = LatestForThingCategory(category) { cursor ->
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

  override fun latestForThingCategory(category: String): Query<com.dordavio.blueprint.LatestForThingCategory> =
      latestForThingCategory(category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Takes no arguments, so it builds a Query directly from the earliest list, the driver, the file
   * and label names and fixed SQL. The result is the oldest row with a non-null totalUnit across
   * every site and category, or no row on an empty or all-NULL table.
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
  ) -> T): Query<T> = Query(1961507746, earliest, driver, "MonthlyUsage.sq", "earliest",
      """
      |SELECT *
      |FROM monthlyUsage
      |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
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
   * Mirrors latestForThingCategory with ascending order, so it returns the oldest non-null row in
   * the category, drawn from any site.
   */
  override fun <T : Any> earliestForThingCategory(category: String,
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
      ) -> T): Query<T> = EarliestForThingCategory(category) { cursor ->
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

  override fun earliestForThingCategory(category: String): Query<com.dordavio.blueprint.EarliestForThingCategory> =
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
   * EXISTS always yields exactly one row holding 0 or 1, so comparing with 1L always gives a
   * value. An empty table gives false, not an empty result.
   */
  override fun hasAnyNotNull(): Query<Boolean> = Query(-2089664327, hasAnyNotNull, driver,
      "MonthlyUsage.sq", "hasAnyNotNull",
      """
      |SELECT EXISTS(
      |    SELECT 1
      |    FROM monthlyUsage
      |    WHERE totalUnit IS NOT NULL
      |)
      """.trimMargin()) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * The SQL has no join to thing, so this covers all sites. Rows whose totalUnit is NULL are
   * ignored.
   */
  override fun hasAnyNotNullBetween(startTime: String, startTime_: String):
      Query<Boolean> = HasAnyNotNullBetween(startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Filters by site but, unlike hasAnyNotNullBetween, counts a row even when its totalUnit is
   * NULL.
   */
  override fun hasAnyBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<Boolean> = HasAnyBetween(siteId, startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Has only an inclusive lower bound, so any qualifying row at or after startTime makes it true.
   */
  override fun hasAnyNotNullAfter(startTime: String): Query<Boolean> =
      HasAnyNotNullAfter(startTime) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * True when some row whose thing has this category holds a negative totalUnit. For example, a
   * row with -2.5 makes it true, while rows with 0 or NULL do not.
   */
  override fun hasAnyNegativeWholeHomeData(category: String):
      Query<Boolean> = HasAnyNegativeWholeHomeData(category) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Deletes rows with startTime between the two bounds, inclusive and compared as text. The
   * statement has no join, so the deletion spans every thing and site.
   */
  override fun deleteBetween(startTime: String, startTime_: String) {
    // The trailing 2 is the number of bound parameters and must match the bindString calls; ?1
    // takes the lower bound and ?2 the upper.
    driver.execute(7996142, """
        |DELETE FROM monthlyUsage
        |WHERE startTime >= ?1
        |AND startTime <= ?2
        """.trimMargin(), 2) {
          bindString(1, startTime)
          bindString(2, startTime_)
        }
    // Notification follows the delete. Every listener list is passed, not only those whose SQL
    // could see the deleted range, so observers of every query here re-run.
    notifyQueries(7996142, {
      database.monthlyUsageQueries.selectBetween +
      database.monthlyUsageQueries.selectBetweenWhereThingUuid +
      database.monthlyUsageQueries.selectNonWholeHomeBetween +
      database.monthlyUsageQueries.latest +
      database.monthlyUsageQueries.latestForThingCategory +
      database.monthlyUsageQueries.earliest +
      database.monthlyUsageQueries.earliestForThingCategory +
      database.monthlyUsageQueries.hasAnyNotNull +
      database.monthlyUsageQueries.hasAnyNotNullBetween +
      database.monthlyUsageQueries.hasAnyBetween +
      database.monthlyUsageQueries.hasAnyNotNullAfter +
      database.monthlyUsageQueries.hasAnyNegativeWholeHomeData
    })
  }

  /**
   * Writes only the four monthlyUsage columns. If thingUuid matches no thing.uuid, the row is
   * still seen by the three hasAnyNotNull queries, which do not join, but every query with an
   * inner JOIN drops it.
   */
  override fun insert(monthlyUsage: MonthlyUsage) {
    // Plain ? placeholders are numbered 1 to 4 from left to right, matching the binding indexes
    // below.
    driver.execute(-68060984, """
        |INSERT INTO monthlyUsage(startTime, thingUuid, totalUnit, cost)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(1, monthlyUsage.startTime)
          bindString(2, monthlyUsage.thingUuid)
          // totalUnit is nullable, so a null here stores SQL NULL, which every IS NOT NULL filter
          // then skips.
          bindDouble(3, monthlyUsage.totalUnit)
          bindDouble(4, monthlyUsage.cost)
        }
    notifyQueries(-68060984, {
      database.monthlyUsageQueries.selectBetween +
      database.monthlyUsageQueries.selectBetweenWhereThingUuid +
      database.monthlyUsageQueries.selectNonWholeHomeBetween +
      database.monthlyUsageQueries.latest +
      database.monthlyUsageQueries.latestForThingCategory +
      database.monthlyUsageQueries.earliest +
      database.monthlyUsageQueries.earliestForThingCategory +
      database.monthlyUsageQueries.hasAnyNotNull +
      database.monthlyUsageQueries.hasAnyNotNullBetween +
      database.monthlyUsageQueries.hasAnyBetween +
      database.monthlyUsageQueries.hasAnyNotNullAfter +
      database.monthlyUsageQueries.hasAnyNegativeWholeHomeData
    })
  }

  /**
   * Takes no parameters, hence the 0 count. Like the other writes, it then notifies every list.
   */
  override fun deleteAll() {
    driver.execute(-354389113, """DELETE FROM monthlyUsage""", 0)
    notifyQueries(-354389113, {
      database.monthlyUsageQueries.selectBetween +
      database.monthlyUsageQueries.selectBetweenWhereThingUuid +
      database.monthlyUsageQueries.selectNonWholeHomeBetween +
      database.monthlyUsageQueries.latest +
      database.monthlyUsageQueries.latestForThingCategory +
      database.monthlyUsageQueries.earliest +
      database.monthlyUsageQueries.earliestForThingCategory +
      database.monthlyUsageQueries.hasAnyNotNull +
      database.monthlyUsageQueries.hasAnyNotNullBetween +
      database.monthlyUsageQueries.hasAnyBetween +
      database.monthlyUsageQueries.hasAnyNotNullAfter +
      database.monthlyUsageQueries.hasAnyNegativeWholeHomeData
    })
  }

  /**
   * Keeps its arguments as fields so that every call to execute, including re-runs after a
   * notification, binds the same values. The superclass receives the shared selectBetween list and
   * the cursor mapper.
   */
  private inner class SelectBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    /**
     * Both bounds are inclusive and compared as text, so they order correctly only when startTime
     * strings share one fixed-width format; otherwise "10" sorts before "9". SELECT * over the
     * join returns the eleven columns the mapper reads by index.
     */
    override fun execute(): SqlCursor = driver.executeQuery(936224381, """
    |SELECT *
    |FROM monthlyUsage
    |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    """.trimMargin(), 3) {
      // siteId is widened to Long because the driver binds integer parameters through bindLong.
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    /**
     * Names the file and label for display only; it plays no part in running the SQL.
     */
    override fun toString(): String = "MonthlyUsage.sq:selectBetween"
  }

  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * A row is returned only if it belongs to both the site and the given thing, so a thingUuid
     * from another site gives an empty result.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-511864705, """
    |SELECT *
    |FROM monthlyUsage
    |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND monthlyUsage.thingUuid = ?4
    """.trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, thingUuid)
    }

    override fun toString(): String = "MonthlyUsage.sq:selectBetweenWhereThingUuid"
  }

  private inner class SelectNonWholeHomeBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * Drops rows whose thing.category equals ?4, leaving every other category within the site and
     * time window.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-541660204, """
    |SELECT *
    |FROM monthlyUsage
    |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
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

    override fun toString(): String = "MonthlyUsage.sq:selectNonWholeHomeBetween"
  }

  private inner class Latest<out T : Any>(
    val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * DESC with LIMIT 1 picks the greatest startTime string. When two rows share that value, the
     * SQL does not fix which one is returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(5850518, """
    |SELECT *
    |FROM monthlyUsage
    |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND totalUnit IS NOT NULL
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindLong(1, siteId.toLong())
    }

    override fun toString(): String = "MonthlyUsage.sq:latest"
  }

  private inner class LatestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * The only filters are non-null totalUnit and category equality; with no site condition, ties
     * on startTime across sites are possible.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1905531015, """
    |SELECT *
    |FROM monthlyUsage
    |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "MonthlyUsage.sq:latestForThingCategory"
  }

  private inner class EarliestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * Same filters as latestForThingCategory but in ascending order, so LIMIT 1 keeps the smallest
     * startTime.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-431536763, """
    |SELECT *
    |FROM monthlyUsage
    |JOIN thing ON monthlyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime ASC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "MonthlyUsage.sq:earliestForThingCategory"
  }

  private inner class HasAnyNotNullBetween<out T : Any>(
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNotNullBetween, mapper) {
    /**
     * Has no join, so siteId plays no part and both bounds are inclusive text comparisons.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-879873777, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM monthlyUsage
    |    WHERE totalUnit IS NOT NULL
    |    AND startTime >= ?1
    |    AND startTime <= ?2
    |)
    """.trimMargin(), 2) {
      bindString(1, startTime)
      bindString(2, startTime_)
    }

    override fun toString(): String = "MonthlyUsage.sq:hasAnyNotNullBetween"
  }

  private inner class HasAnyBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * The inner join keeps only rows whose thing exists and belongs to the site. There is no
     * totalUnit test, so a NULL-valued row still counts.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-139892281, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM monthlyUsage
    |    JOIN thing ON monthlyUsage.thingUuid = thing.uuid
    |    WHERE thing.siteId = ?1
    |    AND startTime >= ?2
    |    AND startTime <= ?3
    |)
    """.trimMargin(), 3) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    override fun toString(): String = "MonthlyUsage.sq:hasAnyBetween"
  }

  private inner class HasAnyNotNullAfter<out T : Any>(
    val startTime: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNotNullAfter, mapper) {
    /**
     * Has only a lower bound, so with an empty table or no matching row EXISTS returns 0 and the
     * mapper gives false.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1231708323, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM monthlyUsage
    |    WHERE totalUnit IS NOT NULL
    |    AND startTime >= ?1
    |)
    """.trimMargin(), 1) {
      bindString(1, startTime)
    }

    override fun toString(): String = "MonthlyUsage.sq:hasAnyNotNullAfter"
  }

  private inner class HasAnyNegativeWholeHomeData<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNegativeWholeHomeData, mapper) {
    /**
     * The join to thing lets the category filter apply; a single negative non-null totalUnit row
     * is enough for EXISTS to return 1.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1397708106,
         """
         |SELECT EXISTS(
         |     SELECT 1
         |     FROM monthlyUsage
         |     JOIN thing ON monthlyUsage.thingUuid = thing.uuid
         |     WHERE thing.category = ?1
         |     AND totalUnit IS NOT NULL
         |     AND totalUnit < 0
         | )
         """.trimMargin(), 1) {
      // The category is bound as text and compared with = against thing.category, so the match is
      // exact.
      bindString(1, category)
    }

    override fun toString(): String = "MonthlyUsage.sq:hasAnyNegativeWholeHomeData"
  }
}
