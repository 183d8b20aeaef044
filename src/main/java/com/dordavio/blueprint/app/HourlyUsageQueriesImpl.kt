/*
 * Implements the hourly usage query interface on a SqlDelight driver. Read methods build lazy
 * Query objects whose SQL joins hourlyUsage rows to their thing rows, and each cursor row is
 * passed by position into a caller's mapper. insert and the two deletes run statements straight
 * through the driver. Each read family has a generic overload that takes a mapper, and a plain
 * overload that supplies a mapper building the matching row type's Impl. Each Query is tied to one
 * of the copy-on-write lists declared at the top, and each write calls notifyQueries with all ten
 * lists so that any listened query is told its data changed.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.HourlyUsage
import com.dordavio.blueprint.HourlyUsageQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * database is used only by the write methods, to reach the query lists through
 * database.hourlyUsageQueries. driver is shared with TransacterImpl, so statements, transactions
 * and notifications go through one driver.
 */
internal class HourlyUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), HourlyUsageQueries {
  /**
   * Holds the selectBetween queries that currently have listeners. A Query adds itself when its
   * first listener is attached and removes itself when the last one leaves. notifyQueries walks
   * this list after writes, and the copy-on-write list lets that walk run while other threads
   * register or unregister.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Same listener registry, one list per read family. A write refreshes a query only if that
   * query's list appears in the write's notifyQueries lambda.
   */
  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Used by the factory-built hasAnyNotNull Query, which has no inner class of its own.
   */
  internal val hasAnyNotNull: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNullBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Returns the site's rows whose startTime lies between the two bounds, both inclusive; nothing
   * runs until the Query is executed. Columns 0 to 3 come from hourlyUsage and 4 to 10 from thing,
   * since SELECT * lists the joined tables in FROM order. Reordering either table's columns
   * therefore shifts every index. The !! reads require startTime, thingUuid, uuid, category, type,
   * fuelType and siteId to be non-null, and the site id read as Long is narrowed with toInt().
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
   * Delegates to the generic overload with a mapper that copies the eleven values unchanged into
   * SelectBetween.Impl. The lambda's siteId_ is the row's own siteId column, not the siteId
   * argument it would otherwise shadow.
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
   * Adds a thingUuid match to selectBetween's site and range filter. All conditions must hold, so
   * a thingUuid whose thing belongs to another site yields no rows.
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
   * Inside the lambda, thingUuid shadows the method argument, but the two are equal for every row
   * the SQL returns.
   */
  override fun selectBetweenWhereThingUuid(
    siteId: Int,
    startTime: String,
    startTime_: String,
    thingUuid: String
  ): Query<com.dordavio.blueprint.SelectBetweenWhereThingUuid> = selectBetweenWhereThingUuid(siteId,
      startTime, startTime_, thingUuid) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Returns the site's rows starting at or after startTime whose thing category differs from the
   * given one. No upper time bound is applied, so every later row of another category matches.
   */
  override fun <T : Any> selectNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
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
  ): Query<T> = SelectNonWholeHomeBetween(siteId, startTime, category) { cursor ->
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
   * Here category is the excluded value, while category_ in the lambda is each row's own category,
   * which never equals the argument for a returned row.
   */
  override fun selectNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
    category: String
  ): Query<com.dordavio.blueprint.SelectNonWholeHomeBetween> = selectNonWholeHomeBetween(siteId,
      startTime, category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Yields at most one row: the site's row with the greatest startTime among those whose totalUnit
   * is non-null, so rows carrying only a cost are skipped. With no match the result is empty, and
   * executeAsOneOrNull would give null.
   */
  override fun <T : Any> latest(siteId: Int, mapper: (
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

  /**
   * Wraps the single row into Latest.Impl; siteId_ equals the argument because of the WHERE
   * clause.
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
   * Like latest, but with no site filter: it filters only on thing.category, so the newest
   * non-null reading of that category from any site is returned.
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

  /**
   * For the returned row, category_ equals the argument.
   */
  override fun latestForThingCategory(category: String):
      Query<com.dordavio.blueprint.LatestForThingCategory> =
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
   * Takes no parameters, so the Query is built with the library's Query factory around fixed SQL
   * rather than an inner class, and it still registers through the earliest list. It returns the
   * oldest row with a non-null totalUnit across all sites and categories. It returns no row when
   * the table is empty or every totalUnit is NULL. The label pair gives the Query its toString.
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
  ) -> T): Query<T> = Query(-2021874684, earliest, driver, "HourlyUsage.sq", "earliest",
      """
      |SELECT *
      |FROM hourlyUsage
      |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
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
   * Builds Earliest.Impl, imported by short name, from the single row.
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
   * Mirrors latestForThingCategory with ascending order, giving the oldest non-null reading for
   * the category across all sites. On the same data, its startTime is never after the one
   * latestForThingCategory returns.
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

  override fun earliestForThingCategory(category: String):
      Query<com.dordavio.blueprint.EarliestForThingCategory> =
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
   * EXISTS always yields exactly one row: 1 when some row has a non-null totalUnit, otherwise 0,
   * which includes an empty table. The mapper turns 1L into true and 0L into false, and throws for
   * any other value. No join is made, so rows whose thing is missing still count.
   */
  override fun hasAnyNotNull(): Query<Boolean> = Query(1532741015, hasAnyNotNull, driver,
      "HourlyUsage.sq", "hasAnyNotNull", """
      |SELECT EXISTS(
      |    SELECT 1
      |    FROM hourlyUsage
      |    WHERE totalUnit IS NOT NULL
      |)
      """.trimMargin()) { cursor ->
    cursor.getLong(0)!!.let { if (it == 1L) true else if (it == 0L) false else throw Exception("Value returned for getBoolean was neither 0L nor 1L") }
  }

  /**
   * Applies the same EXISTS test within the inclusive bounds, across all sites since no siteId is
   * taken. If startTime sorts after startTime_, no row can match and the result is false.
   */
  override fun hasAnyNotNullBetween(startTime: String, startTime_: String): Query<Boolean> =
      HasAnyNotNullBetween(startTime, startTime_) { cursor ->
    cursor.getLong(0)!!.let { if (it == 1L) true else if (it == 0L) false else throw Exception("Value returned for getBoolean was neither 0L nor 1L") }
  }

  /**
   * Checks whether the site has any row at or after startTime. totalUnit is not tested, so a row
   * whose totalUnit and cost are both NULL still makes this true.
   */
  override fun hasAnyBetween(siteId: Int, startTime: String): Query<Boolean> = HasAnyBetween(siteId,
      startTime) { cursor ->
    cursor.getLong(0)!!.let { if (it == 1L) true else if (it == 0L) false else throw Exception("Value returned for getBoolean was neither 0L nor 1L") }
  }

  /**
   * Removes rows in the inclusive range for all sites, then notifies all ten lists. A range whose
   * startTime sorts after startTime_ deletes nothing but still notifies.
   */
  override fun deleteBetween(startTime: String, startTime_: String) {
    // The 2 is the parameter count given to the driver; the binder block must fill exactly ?1 and
    // ?2.
    driver.execute(-664565812, """
    |DELETE FROM hourlyUsage
    |WHERE startTime >= ?1
    |AND startTime <= ?2
    """.trimMargin(), 2) {
      bindString(1, startTime)
      bindString(2, startTime_)
    }
    // notifyQueries receives a lambda, so the lists are read when the notification is delivered.
    // Inside a transaction, TransacterImpl holds it until commit; outside one, listening queries
    // are told at once.
    notifyQueries(-664565812, {database.hourlyUsageQueries.selectBetween +
        database.hourlyUsageQueries.selectBetweenWhereThingUuid +
        database.hourlyUsageQueries.selectNonWholeHomeBetween +
        database.hourlyUsageQueries.latest +
        database.hourlyUsageQueries.latestForThingCategory +
        database.hourlyUsageQueries.earliest +
        database.hourlyUsageQueries.earliestForThingCategory +
        database.hourlyUsageQueries.hasAnyNotNull +
        database.hourlyUsageQueries.hasAnyNotNullBetween +
        database.hourlyUsageQueries.hasAnyBetween})
  }

  /**
   * Writes only the four hourlyUsage columns and leaves thing untouched. The joined selects return
   * the new row only while a thing with that uuid exists. A null totalUnit or cost is bound as
   * NULL.
   */
  override fun insert(hourlyUsage: HourlyUsage) {
    driver.execute(392597930,
        """
    |INSERT INTO hourlyUsage(startTime, thingUuid, totalUnit, cost)
    |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
      // Plain ? placeholders are numbered left to right, so indices 1 to 4 follow the column list
      // order.
      bindString(1, hourlyUsage.startTime)
      bindString(2, hourlyUsage.thingUuid)
      bindDouble(3, hourlyUsage.totalUnit)
      bindDouble(4, hourlyUsage.cost)
    }
    // Notifies the same ten lists as the deletes, so one new row makes every listening query
    // reread, including queries for other sites or ranges.
    notifyQueries(392597930, {database.hourlyUsageQueries.selectBetween +
        database.hourlyUsageQueries.selectBetweenWhereThingUuid +
        database.hourlyUsageQueries.selectNonWholeHomeBetween +
        database.hourlyUsageQueries.latest +
        database.hourlyUsageQueries.latestForThingCategory +
        database.hourlyUsageQueries.earliest +
        database.hourlyUsageQueries.earliestForThingCategory +
        database.hourlyUsageQueries.hasAnyNotNull +
        database.hourlyUsageQueries.hasAnyNotNullBetween +
        database.hourlyUsageQueries.hasAnyBetween})
  }

  /**
   * Empties hourlyUsage, so the parameter count is 0 and no binder block is given; thing rows
   * remain.
   */
  override fun deleteAll() {
    driver.execute(714807141, """
    |DELETE FROM hourlyUsage
    """.trimMargin(), 0)
    // Afterwards, every listening select rereads as empty and the three EXISTS checks read false.
    notifyQueries(714807141, {database.hourlyUsageQueries.selectBetween +
        database.hourlyUsageQueries.selectBetweenWhereThingUuid +
        database.hourlyUsageQueries.selectNonWholeHomeBetween +
        database.hourlyUsageQueries.latest +
        database.hourlyUsageQueries.latestForThingCategory +
        database.hourlyUsageQueries.earliest +
        database.hourlyUsageQueries.earliestForThingCategory +
        database.hourlyUsageQueries.hasAnyNotNull +
        database.hourlyUsageQueries.hasAnyNotNullBetween +
        database.hourlyUsageQueries.hasAnyBetween})
  }

  /**
   * As an inner class, execute can use the outer driver, and passing the selectBetween list lets
   * the Query register itself when listened to. Its arguments are fixed per instance, so a
   * different range needs a new Query.
   */
  private inner class SelectBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    /**
     * Runs on every read of the Query, so each executeAsList reruns the SQL with the stored
     * arguments. The numbered ?1 to ?3 match the bind indices below, not their order of
     * appearance.
     */
    override fun execute(): SqlCursor = driver.executeQuery(263662427,
        """
    |SELECT *
    |FROM hourlyUsage
    |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
        """.trimMargin(), 3) {
      // siteId is widened because the driver binds integers as Long; the mapper narrows it back
      // with toInt().
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    override fun toString(): String = "HourlyUsage.sq:selectBetween"
  }

  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * Four parameters are declared and all four indices are bound. Editing the WHERE clause means
     * changing the count and the binder together.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1018575069,
        """
    |SELECT *
    |FROM hourlyUsage
    |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND hourlyUsage.thingUuid = ?4
        """.trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, thingUuid)
    }

    override fun toString(): String = "HourlyUsage.sq:selectBetweenWhereThingUuid"
  }

  private inner class SelectNonWholeHomeBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * Binds only a lower time bound ?2 plus the excluded category ?3, unlike the two-bound range
     * queries.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2028334158,
        """
    |SELECT *
    |FROM hourlyUsage
    |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND thing.category != ?3
        """.trimMargin(), 3) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, category)
    }

    override fun toString(): String = "HourlyUsage.sq:selectNonWholeHomeBetween"
  }

  private inner class Latest<out T : Any>(
    val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * The site is filtered through the joined thing table. DESC order with LIMIT 1 keeps only the
     * newest row, and ties on startTime leave the choice to the database.
     */
    override fun execute(): SqlCursor = driver.executeQuery(466509432,
        """
    |SELECT *
    |FROM hourlyUsage
    |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND totalUnit IS NOT NULL
    |ORDER BY startTime DESC
    |LIMIT 1
        """.trimMargin(), 1) {
      bindLong(1, siteId.toLong())
    }

    override fun toString(): String = "HourlyUsage.sq:latest"
  }

  private inner class LatestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * The only parameter is the category, so rows from every site compete for the newest slot.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1118239835,
        """
    |SELECT *
    |FROM hourlyUsage
    |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime DESC
    |LIMIT 1
        """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "HourlyUsage.sq:latestForThingCategory"
  }

  private inner class EarliestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * Matches LatestForThingCategory's SQL except for ASC, so the single row kept is the oldest.
     */
    override fun execute(): SqlCursor = driver.executeQuery(2014357991,
        """
    |SELECT *
    |FROM hourlyUsage
    |JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime ASC
    |LIMIT 1
        """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "HourlyUsage.sq:earliestForThingCategory"
  }

  private inner class HasAnyNotNullBetween<out T : Any>(
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNotNullBetween, mapper) {
    /**
     * No join is made here, so rows count whether or not a thing row exists for their thingUuid.
     */
    override fun execute(): SqlCursor = driver.executeQuery(468522609,
        """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM hourlyUsage
    |    WHERE totalUnit IS NOT NULL
    |    AND startTime >= ?1
    |    AND startTime <= ?2
    |)
        """.trimMargin(), 2) {
      bindString(1, startTime)
      bindString(2, startTime_)
    }

    override fun toString(): String = "HourlyUsage.sq:hasAnyNotNullBetween"
  }

  private inner class HasAnyBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * EXISTS stops at the first joined row that matches. The outer SELECT always returns one row,
     * so the mapper's getLong(0) always has a value.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-812454235,
        """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM hourlyUsage
    |    JOIN thing ON hourlyUsage.thingUuid = thing.uuid
    |    WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |)
        """.trimMargin(), 2) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
    }

    override fun toString(): String = "HourlyUsage.sq:hasAnyBetween"
  }
}
