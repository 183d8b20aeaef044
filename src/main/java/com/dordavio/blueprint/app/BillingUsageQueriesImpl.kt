/*
 * Reads and writes billing usage rows through a SqlDriver, always pairing each billingUsage row
 * with its thing row by matching thingUuid to thing.uuid. Every read except hasAnyBetween comes in
 * two forms: a generic one that takes a mapper over the eleven joined columns, and a plain one
 * that passes that mapper the matching Impl row type. Read queries are objects that run their SQL
 * again each time they execute, and each kind registers its listened-to instances in its own
 * copy-on-write list. Each of the three writes runs one statement and then hands all eight lists
 * to notifyQueries, so every listening read re-runs. Times are strings, so each range and each
 * ordering here is a string comparison.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.BillingUsage
import com.dordavio.blueprint.BillingUsageQueries
import com.dordavio.blueprint.Earliest
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl so the writes can call notifyQueries, which defers listener updates until
 * an enclosing transaction finishes. The database field is used only to reach the listener lists
 * that notifyQueries walks.
 */
internal class BillingUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), BillingUsageQueries {
  /**
   * Holds the selectBetween queries that have listeners: a Query adds itself here when its first
   * listener attaches and leaves when its last one goes. The copy-on-write list lets a listener
   * attach or detach while a write is iterating the list to notify.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each write notifies this list too, so an existence check on one range refreshes even when the
   * write touched rows outside that range.
   */
  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column positions follow SELECT * over billingUsage JOIN thing. Positions 0 to 3 are startTime,
   * thingUuid, totalUnit and cost; positions 4 to 10 are uuid, category, type, name,
   * minimumGranularityType, fuelType and siteId. Adding or reordering a column in either table
   * shifts these indices. Each !! throws a NullPointerException when its column is null, so only
   * totalUnit, cost, name and minimumGranularityType may be null. siteId is read as a Long and
   * narrowed with toInt.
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
   * Builds each row as SelectBetween.Impl by passing a mapper to the generic overload. The
   * returned Query runs nothing until it is executed, for example through executeAsList.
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
   * Maps columns exactly as selectBetween does; thingUuid narrows the range to one thing, and the
   * SQL sets no row order.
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
  ): Query<com.dordavio.blueprint.SelectBetweenWhereThingUuid> = selectBetweenWhereThingUuid(siteId, startTime, startTime_,
      thingUuid) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * category names the one category to leave out, not to keep: rows whose thing.category equals it
   * are dropped.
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
   * The lambda names category_ and siteId_ keep each row's own values apart from this function's
   * category parameter, which is the excluded category rather than the row's.
   */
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
   * Gives the newest row for one site. It yields no row when nothing matches and at most one
   * otherwise, so callers should read it as one-or-null.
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
   * Unlike latest, this takes no siteId, so the newest row is picked from every site that has a
   * thing in the given category.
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
   * With no parameters, this is built straight from the library Query constructor with fixed SQL
   * instead of a private subclass, and it registers listeners in the earliest list. It scans every
   * site, skips rows whose totalUnit is null and returns at most one row.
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
  ) -> T) = Query(579932916, earliest, driver, "BillingUsage.sq", "earliest", """
      |SELECT *
      |FROM billingUsage
      |JOIN thing ON billingUsage.thingUuid = thing.uuid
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
   * Mirrors latestForThingCategory but sorts ascending, again across all sites.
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
   * EXISTS always yields exactly one row holding 0 or 1, so the mapper turns 1 into true and 0
   * into false. An empty range gives false rather than no row, so executeAsOne fits this query.
   */
  override fun hasAnyBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<Boolean> = HasAnyBetween(siteId, startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Both bounds are inclusive and compared as strings. Deleting from "05" to "10" removes "05",
   * "07" and "10", but "5" to "10" removes nothing, because "5" sorts after "10". Rows of every
   * site are removed, since the statement does not join thing.
   */
  override fun deleteBetween(startTime: String, startTime_: String) {
    driver.execute(1483665116, """
        |DELETE FROM billingUsage
        |WHERE startTime >= ?1
        |AND startTime <= ?2
        """.trimMargin(), 2) {
          bindString(1, startTime)
          bindString(2, startTime_)
        }
    // Re-runs the billingUsage queries, since those are the rows the statement above removes.
    notifyQueries(1483665116) {
      // The sum is a fresh list of every read kind, including reads whose range could not contain
      // the deleted rows; each of them re-runs.
      database.billingUsageQueries.selectBetween +
          database.billingUsageQueries.selectBetweenWhereThingUuid +
          database.billingUsageQueries.selectNonWholeHomeBetween +
          database.billingUsageQueries.latest +
          database.billingUsageQueries.latestForThingCategory +
          database.billingUsageQueries.earliest +
          database.billingUsageQueries.earliestForThingCategory +
          database.billingUsageQueries.hasAnyBetween
    }
  }

  /**
   * Writes only the four billingUsage columns. Reads inner-join on thing, so a usage row whose
   * thingUuid has no thing row is stored but never returned by any read.
   */
  override fun insert(billingUsage: BillingUsage) {
    driver.execute(900332698, """
        |INSERT INTO billingUsage(startTime, thingUuid, totalUnit, cost)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(1, billingUsage.startTime)
          bindString(2, billingUsage.thingUuid)
          // totalUnit and cost may be bound as null. A row with a null totalUnit still appears in
          // the range reads but is skipped by latest, earliest and their category forms.
          bindDouble(3, billingUsage.totalUnit)
          bindDouble(4, billingUsage.cost)
        }
    // Uses the same notify list as deleteBetween, so a single insert re-runs every listening read,
    // whatever site or time the new row has.
    notifyQueries(900332698) {
      database.billingUsageQueries.selectBetween +
          database.billingUsageQueries.selectBetweenWhereThingUuid +
          database.billingUsageQueries.selectNonWholeHomeBetween +
          database.billingUsageQueries.latest +
          database.billingUsageQueries.latestForThingCategory +
          database.billingUsageQueries.earliest +
          database.billingUsageQueries.earliestForThingCategory +
          database.billingUsageQueries.hasAnyBetween
    }
  }

  /**
   * Takes no arguments, so it passes a parameter count of 0 and no binder. Every billingUsage row
   * is removed, while thing rows stay.
   */
  override fun deleteAll() {
    driver.execute(-233535883, """DELETE FROM billingUsage""", 0)
    notifyQueries(-233535883) {
      database.billingUsageQueries.selectBetween +
          database.billingUsageQueries.selectBetweenWhereThingUuid +
          database.billingUsageQueries.selectNonWholeHomeBetween +
          database.billingUsageQueries.latest +
          database.billingUsageQueries.latestForThingCategory +
          database.billingUsageQueries.earliest +
          database.billingUsageQueries.earliestForThingCategory +
          database.billingUsageQueries.hasAnyBetween
    }
  }

  /**
   * Keeps its arguments as fields, so each re-run after a notification binds the same site and
   * bounds again. Registering in the selectBetween list is what lets the writes reach it.
   */
  private inner class SelectBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    /**
     * Returns every row of the site inside the inclusive string range. There is no ORDER BY, so
     * callers must not rely on row order.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1883073941, """
    |SELECT *
    |FROM billingUsage
    |JOIN thing ON billingUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    """.trimMargin(), 3) {
      // Bind indices are one-based and map to ?1, ?2, ?3 in order.
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    /**
     * The label joins the source file name and the query name, and it is what appears when the
     * query is printed.
     */
    override fun toString(): String = "BillingUsage.sq:selectBetween"
  }

  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * ?4 is compared on billingUsage.thingUuid, which the join already makes equal to thing.uuid,
     * so the result holds one thing's rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(855114733, """
    |SELECT *
    |FROM billingUsage
    |JOIN thing ON billingUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND billingUsage.thingUuid = ?4
    """.trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, thingUuid)
    }

    override fun toString(): String = "BillingUsage.sq:selectBetweenWhereThingUuid"
  }

  private inner class SelectNonWholeHomeBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * != ?4 keeps every category other than the argument. An argument that no thing has gives the
     * same rows as selectBetween.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-294427966, """
    |SELECT *
    |FROM billingUsage
    |JOIN thing ON billingUsage.thingUuid = thing.uuid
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

    override fun toString(): String = "BillingUsage.sq:selectNonWholeHomeBetween"
  }

  private inner class Latest<out T : Any>(
    val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * Rows with a null totalUnit are filtered out before ordering, so a newer row without a
     * reading cannot hide an older row that has one. Among rows with an equal startTime, the
     * database chooses which one is returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(974244200, """
    |SELECT *
    |FROM billingUsage
    |JOIN thing ON billingUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND totalUnit IS NOT NULL
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindLong(1, siteId.toLong())
    }

    override fun toString(): String = "BillingUsage.sq:latest"
  }

  private inner class LatestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * category is the only filter, so things of that category in different sites all compete for
     * the single returned row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1880524619, """
    |SELECT *
    |FROM billingUsage
    |JOIN thing ON billingUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime DESC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "BillingUsage.sq:latestForThingCategory"
  }

  private inner class EarliestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * Ascending order with LIMIT 1 returns the row whose startTime string sorts first, which is
     * the earliest only if the stored strings sort chronologically.
     */
    override fun execute(): SqlCursor = driver.executeQuery(130627799, """
    |SELECT *
    |FROM billingUsage
    |JOIN thing ON billingUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime ASC
    |LIMIT 1
    """.trimMargin(), 1) {
      bindString(1, category)
    }

    override fun toString(): String = "BillingUsage.sq:earliestForThingCategory"
  }

  private inner class HasAnyBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * The inner SELECT 1 only tests whether any row matches; returning no columns from it keeps
     * the outer result to the single EXISTS value.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1335776693, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM billingUsage
    |    JOIN thing ON billingUsage.thingUuid = thing.uuid
    |    WHERE thing.siteId = ?1
    |    AND startTime >= ?2
    |    AND startTime <= ?3
    |)
    """.trimMargin(), 3) {
      // These binds mirror selectBetween, so the two queries agree on whether a site and range
      // hold any rows.
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    override fun toString(): String = "BillingUsage.sq:hasAnyBetween"
  }
}
