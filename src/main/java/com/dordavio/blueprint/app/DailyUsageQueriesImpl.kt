/*
 * Reads and writes daily usage rows from a dailyUsage table joined to a thing table, and hands
 * each read back as a SQLDelight Query that can be listened to. Each read method builds a Query,
 * usually an inner subclass that keeps the bound arguments and runs its SQL on every execute. A
 * mapper turns cursor columns 0 to 10 into either a caller-chosen type or the matching row Impl.
 * Every such Query is tied to one of eleven shared listener lists on this object. The three writes
 * run their statement first, then pass all eleven lists to notifyQueries, so every listening read
 * is told to re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.DailyUsage
import com.dordavio.blueprint.DailyUsageQueries
import com.dordavio.blueprint.Earliest
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl for notifyQueries; database is used only to reach the listener lists
 * through database.dailyUsageQueries inside the write notifications.
 */
internal class DailyUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), DailyUsageQueries {
  /**
   * One listener list per read query; the matching inner Query receives it through its super
   * constructor, and every write concatenates all of them. copyOnWriteList lets listeners be added
   * or removed while a notification iterates a snapshot.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The last four lists belong to the Boolean existence checks, whose mappers read a single EXISTS
   * column.
   */
  internal val hasAnyNotNull: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNullAfter: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNegativeWholeHomeData: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Maps each joined row by position: columns 0 to 3 are the dailyUsage fields and 4 to 10 the
   * thing fields, since SELECT * lists the left table first. Any column read with !! throws
   * NullPointerException if it holds NULL; only totalUnit, cost, name and minimumGranularityType
   * may be null. siteId is read as Long and narrowed with toInt, so a stored 4294967297 would come
   * back as 1.
   */
  public override fun <T : Any> selectBetween(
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
   * Supplies a mapper that builds SelectBetween.Impl in column order; siteId_ avoids shadowing the
   * method's own siteId argument.
   */
  public override fun selectBetween(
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
   * Same positional mapping as selectBetween; thingUuid further limits rows to a single thing,
   * matched against dailyUsage.thingUuid.
   */
  public override fun <T : Any> selectBetweenWhereThingUuid(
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
   * The lambda's thingUuid shadows the method argument, which has already been handed to the
   * generic overload before the lambda runs.
   */
  public override fun selectBetweenWhereThingUuid(
    siteId: Int,
    startTime: String,
    startTime_: String,
    thingUuid: String
  ): Query<com.dordavio.blueprint.SelectBetweenWhereThingUuid> =
      selectBetweenWhereThingUuid(siteId, startTime, startTime_, thingUuid) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Here category is the value to exclude: the SQL keeps only things whose category differs from
   * it.
   */
  public override fun <T : Any> selectNonWholeHomeBetween(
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
   * category_ keeps each row's own category apart from the excluded category argument.
   */
  public override fun selectNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
    startTime_: String,
    category: String
  ): Query<com.dordavio.blueprint.SelectNonWholeHomeBetween> =
      selectNonWholeHomeBetween(siteId, startTime, startTime_, category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Yields zero or one row: the site's row with the latest startTime among those with a non-null
   * totalUnit.
   */
  public override fun <T : Any> latest(siteId: Int,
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
      ) -> T): Query<T> =
      Latest(siteId) { cursor ->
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

  public override fun latest(siteId: Int): Query<com.dordavio.blueprint.Latest> = latest(siteId) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Unlike latest, no site filter applies, so the newest non-null row of that category is taken
   * across all sites.
   */
  public override fun <T : Any> latestForThingCategory(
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

  public override fun latestForThingCategory(category: String): Query<com.dordavio.blueprint.LatestForThingCategory> =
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
   * Having no arguments, this builds a plain Query directly instead of an inner subclass, still
   * tied to the earliest list. It returns the oldest row with a non-null totalUnit across every
   * site, or no row when none exists; when several rows share the smallest startTime, SQLite picks
   * which one comes back.
   */
  public override fun <T : Any> earliest(mapper: (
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
  ) -> T): Query<T> = Query(369452630, earliest, driver, "DailyUsage.sq", "earliest", """
  |SELECT *
  |FROM dailyUsage
  |JOIN thing ON dailyUsage.thingUuid = thing.uuid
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

  public override fun earliest(): Query<Earliest> = earliest { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Mirrors latestForThingCategory with ascending order, giving the oldest non-null row of that
   * category across all sites.
   */
  public override fun <T : Any> earliestForThingCategory(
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

  public override fun earliestForThingCategory(category: String):
      Query<com.dordavio.blueprint.EarliestForThingCategory> = earliestForThingCategory(category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * EXISTS returns exactly one row holding 0 or 1; comparing with 1L turns it into true only when
   * some row has a non-null totalUnit.
   */
  public override fun hasAnyNotNull(): Query<Boolean> = Query(971613829, hasAnyNotNull, driver,
      "DailyUsage.sq", "hasAnyNotNull", """
  |SELECT EXISTS(
  |    SELECT 1
  |    FROM dailyUsage
  |    WHERE totalUnit IS NOT NULL
  |)
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * True when the site has any row within the inclusive range, including rows whose totalUnit is
   * NULL, which the other checks ignore.
   */
  public override fun hasAnyBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<Boolean> = HasAnyBetween(siteId, startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Has neither a site filter nor an upper bound: true if any non-null row starts at or after
   * startTime, compared as text.
   */
  public override fun hasAnyNotNullAfter(startTime: String): Query<Boolean> = HasAnyNotNullAfter(startTime) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * True when a thing of the given category has a negative totalUnit; zero and NULL totals never
   * count.
   */
  public override fun hasAnyNegativeWholeHomeData(category: String): Query<Boolean> =
      HasAnyNegativeWholeHomeData(category) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Both bounds are inclusive and compared as text, so if startTime sorts after startTime_ nothing
   * is deleted. There is no site filter, so matching rows of every site are removed.
   */
  public override fun deleteBetween(startTime: String, startTime_: String) {
    driver.execute(-1225692998, """
    |DELETE FROM dailyUsage
    |WHERE startTime >= ?1
    |AND startTime <= ?2
    """.trimMargin(), 2) {
          bindString(1, startTime)
          bindString(2, startTime_)
        }
    // Uses the same number as the execute call above; notifyQueries then alerts every listener in
    // all eleven lists, not only reads whose range overlapped the deleted rows.
    notifyQueries(-1225692998, {
      // Each plus builds a new combined list, leaving the stored listener lists unchanged.
      database.dailyUsageQueries.selectBetween +
      database.dailyUsageQueries.selectBetweenWhereThingUuid +
      database.dailyUsageQueries.selectNonWholeHomeBetween +
      database.dailyUsageQueries.latest +
      database.dailyUsageQueries.latestForThingCategory +
      database.dailyUsageQueries.earliest +
      database.dailyUsageQueries.earliestForThingCategory +
      database.dailyUsageQueries.hasAnyNotNull +
      database.dailyUsageQueries.hasAnyBetween +
      database.dailyUsageQueries.hasAnyNotNullAfter +
      database.dailyUsageQueries.hasAnyNegativeWholeHomeData
    })
  }

  /**
   * Writes only the four dailyUsage columns and leaves the thing table alone; a row whose
   * thingUuid matches no thing drops out of every join-based read, because they all use an inner
   * JOIN.
   */
  public override fun insert(dailyUsage: DailyUsage) {
    driver.execute(1199554684, """
    |INSERT INTO dailyUsage(startTime, thingUuid, totalUnit, cost)
    |VALUES (?, ?, ?, ?)
    """.trimMargin(), 4) {
          bindString(1, dailyUsage.startTime)
          bindString(2, dailyUsage.thingUuid)
          // totalUnit and cost are nullable; a null binds SQL NULL, which the IS NOT NULL filters
          // in latest, earliest and most of the checks skip.
          bindDouble(3, dailyUsage.totalUnit)
          bindDouble(4, dailyUsage.cost)
        }
    // Notification comes after the write, so listeners that re-run see the new row.
    notifyQueries(1199554684, {
      database.dailyUsageQueries.selectBetween +
      database.dailyUsageQueries.selectBetweenWhereThingUuid +
      database.dailyUsageQueries.selectNonWholeHomeBetween +
      database.dailyUsageQueries.latest +
      database.dailyUsageQueries.latestForThingCategory +
      database.dailyUsageQueries.earliest +
      database.dailyUsageQueries.earliestForThingCategory +
      database.dailyUsageQueries.hasAnyNotNull +
      database.dailyUsageQueries.hasAnyBetween +
      database.dailyUsageQueries.hasAnyNotNullAfter +
      database.dailyUsageQueries.hasAnyNegativeWholeHomeData
    })
  }

  /**
   * Clears the whole table with no arguments, then notifies all read lists in the same way as the
   * other writes.
   */
  public override fun deleteAll() {
    driver.execute(1831509843, """DELETE FROM dailyUsage""", 0)
    notifyQueries(1831509843, {
      database.dailyUsageQueries.selectBetween +
      database.dailyUsageQueries.selectBetweenWhereThingUuid +
      database.dailyUsageQueries.selectNonWholeHomeBetween +
      database.dailyUsageQueries.latest +
      database.dailyUsageQueries.latestForThingCategory +
      database.dailyUsageQueries.earliest +
      database.dailyUsageQueries.earliestForThingCategory +
      database.dailyUsageQueries.hasAnyNotNull +
      database.dailyUsageQueries.hasAnyBetween +
      database.dailyUsageQueries.hasAnyNotNullAfter +
      database.dailyUsageQueries.hasAnyNegativeWholeHomeData
    })
  }

  /**
   * Keeps the bound arguments as fields so that each execute, including re-runs after a
   * notification, binds the same values. Passing selectBetween to the Query constructor ties this
   * query to the list the writes notify.
   */
  private inner class SelectBetween<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    /**
     * Range bounds are inclusive and compared as strings, so results are correct only when the
     * stored strings sort in time order; for example "10" sorts before "9".
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-297464759, """
    |SELECT *
    |FROM dailyUsage
    |JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    """.trimMargin(), 3) {
          // bindLong is the integer binder, so siteId is widened from Int.
          bindLong(1, siteId.toLong())
          bindString(2, startTime)
          bindString(3, startTime_)
        }

    /**
     * Label shown when the query is printed, made of the .sq file name and the query name.
     */
    public override fun toString(): String = "DailyUsage.sq:selectBetween"
  }

  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    public val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * Same filter as selectBetween plus a match on dailyUsage.thingUuid, bound as the fourth
     * parameter.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1485250229, """
    |SELECT *
    |FROM dailyUsage
    |JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND dailyUsage.thingUuid = ?4
    """.trimMargin(), 4) {
          bindLong(1, siteId.toLong())
          bindString(2, startTime)
          bindString(3, startTime_)
          bindString(4, thingUuid)
        }

    public override fun toString(): String = "DailyUsage.sq:selectBetweenWhereThingUuid"
  }

  private inner class SelectNonWholeHomeBetween<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * Rows whose thing.category equals ?4 are dropped; a NULL category would also be dropped,
     * since != with NULL is never true.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1571291040, """
    |SELECT *
    |FROM dailyUsage
    |JOIN thing ON dailyUsage.thingUuid = thing.uuid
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

    public override fun toString(): String = "DailyUsage.sq:selectNonWholeHomeBetween"
  }

  private inner class Latest<out T : Any>(
    public val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * Descending order with LIMIT 1 keeps only the newest non-null row of the site.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1273466186, """
    |SELECT *
    |FROM dailyUsage
    |JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND totalUnit IS NOT NULL
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
          bindLong(1, siteId.toLong())
        }

    public override fun toString(): String = "DailyUsage.sq:latest"
  }

  private inner class LatestForThingCategory<out T : Any>(
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * No siteId is bound; category is the only parameter.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-771995859, """
    |SELECT *
    |FROM dailyUsage
    |JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
          bindString(1, category)
        }

    public override fun toString(): String = "DailyUsage.sq:latestForThingCategory"
  }

  private inner class EarliestForThingCategory<out T : Any>(
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * Ascending order with LIMIT 1 picks the oldest matching row.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-2025945031, """
    |SELECT *
    |FROM dailyUsage
    |JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime ASC
    |LIMIT 1
    """.trimMargin(), 1) {
          bindString(1, category)
        }

    public override fun toString(): String = "DailyUsage.sq:earliestForThingCategory"
  }

  private inner class HasAnyBetween<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * Wrapping the search in EXISTS always yields one row, so the Boolean mapper never sees an
     * empty cursor.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1373581421, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM dailyUsage
    |    JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |    WHERE thing.siteId = ?1
    |    AND startTime >= ?2
    |    AND startTime <= ?3
    |)
    """.trimMargin(), 3) {
          bindLong(1, siteId.toLong())
          bindString(2, startTime)
          bindString(3, startTime_)
        }

    public override fun toString(): String = "DailyUsage.sq:hasAnyBetween"
  }

  private inner class HasAnyNotNullAfter<out T : Any>(
    public val startTime: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNotNullAfter, mapper) {
    /**
     * ?1 is only a lower bound, inclusive.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1159284137, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM dailyUsage
    |    WHERE totalUnit IS NOT NULL
    |    AND startTime >= ?1
    |)
    """.trimMargin(), 1) {
          bindString(1, startTime)
        }

    public override fun toString(): String = "DailyUsage.sq:hasAnyNotNullAfter"
  }

  private inner class HasAnyNegativeWholeHomeData<out T : Any>(
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNegativeWholeHomeData, mapper) {
    /**
     * totalUnit < 0 already fails for NULL, so only genuinely negative totals make this true.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(424322582, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM dailyUsage
    |    JOIN thing ON dailyUsage.thingUuid = thing.uuid
    |    WHERE thing.category = ?1
    |    AND totalUnit IS NOT NULL
    |    AND totalUnit < 0
    |)
    """.trimMargin(), 1) {
          bindString(1, category)
        }

    /**
     * Label shown when the query is printed.
     */
    public override fun toString(): String = "DailyUsage.sq:hasAnyNegativeWholeHomeData"
  }
}
