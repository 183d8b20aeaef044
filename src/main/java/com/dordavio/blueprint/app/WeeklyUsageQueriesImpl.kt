/*
 * Reads and writes weekly usage rows joined to their thing rows through a SqlDriver, and tells the
 * observers of each read query when a write changes the table. Each read comes as a pair of
 * methods: a generic one maps every cursor row to a caller-chosen T through an eleven-argument
 * mapper, and a plain one passes a mapper that builds the matching Impl row type. Each read query
 * object sits in one of the listener lists held as fields. After their SQL has run, insert,
 * deleteBetween and deleteAll notify all eight lists. A read method only builds its query object;
 * its SQL runs when that object is executed.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.WeeklyUsage
import com.dordavio.blueprint.WeeklyUsageQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * The driver carries out every statement, and TransacterImpl supplies transactions and
 * notifyQueries. database is used only to reach the listener lists inside the write methods.
 */
internal class WeeklyUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), WeeklyUsageQueries {
  /**
   * Each list holds the live Query objects of one read method; every Query receives its list in
   * its constructor, and the write methods pass the lists to notifyQueries so listeners on those
   * queries hear of the change. copyOnWriteList lets a listener register while a notification
   * walks the list.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  /**
   * hasAnyBetween's list is notified by the same writes as the row queries, so an existence check
   * on a range can change from false to true after an insert that falls inside it.
   */
  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Positions 0 to 3 feed the weeklyUsage fields and 4 to 10 the thing fields, in the order SELECT
   * * returns the join. Adding or reordering a column in either table therefore shifts the later
   * indexes. Columns read with !! must be non-null or the read throws; totalUnit, cost, name and
   * minimumGranularityType may be null. siteId is read as a Long and narrowed with toInt, so a
   * stored 42 maps back to 42.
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
   * Passes the eleven values, in cursor order, straight into SelectBetween.Impl; the lambda names
   * its last value siteId_ so it does not shadow the siteId parameter.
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
   * Uses the same row mapping as selectBetween and differs only by the extra thingUuid condition
   * applied in SelectBetweenWhereThingUuid.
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

  public override fun selectBetweenWhereThingUuid(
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
   * category here names the one category to leave out: rows whose thing.category equals it are
   * dropped, and every other category inside the site and time range is kept.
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

  public override fun selectNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
    startTime_: String,
    category: String
  ): Query<com.dordavio.blueprint.SelectNonWholeHomeBetween> = selectNonWholeHomeBetween(siteId,
      startTime, startTime_, category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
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
   * Takes only siteId and yields at most one row: the site's row with the greatest startTime among
   * those with a totalUnit, so a week inserted with a null totalUnit never becomes the latest.
   */
  public override fun <T : Any> latest(siteId: Int, mapper: (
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
   * Unlike latest, this has no site filter and looks at rows of every site whose thing has the
   * given category.
   */
  public override fun <T : Any> latestForThingCategory(category: String, mapper: (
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

  public override fun latestForThingCategory(category: String):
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
   * With no parameters there is no private Query subclass; the library's Query factory takes the
   * statement, its file name and label, and the earliest listener list directly. The search spans
   * every site and returns the oldest row with a non-null totalUnit, or no row when none exists.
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
  ) -> T): Query<T> = Query(-2144395276, earliest, driver, "WeeklyUsage.sq", "earliest", """
  |SELECT *
  |FROM weeklyUsage
  |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
  |WHERE totalUnit IS NOT NULL
  |ORDER BY startTime ASC
  |LIMIT 1""".trimMargin()) { cursor ->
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
   * Mirrors latestForThingCategory with ascending order, so it returns the category's oldest row
   * that has a totalUnit, taken across all sites.
   */
  public override fun <T : Any> earliestForThingCategory(category: String, mapper: (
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
   * EXISTS yields exactly one row holding 1 or 0, which the mapper turns into true or false; a
   * range with no matching rows, including one whose start lies after its end, gives false.
   */
  public override fun hasAnyBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<Boolean> = HasAnyBetween(siteId, startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Removes rows whose startTime falls in the range for every site, since this statement has
   * neither a thing join nor a site filter.
   */
  public override fun deleteBetween(startTime: String, startTime_: String): Unit {
    // Both bounds are bound as strings and both ends are inclusive, so a row exactly at either
    // bound is deleted.
    driver.execute(-57605668, """
        |DELETE FROM weeklyUsage
        |WHERE startTime >= ?1
        |AND startTime <= ?2""".trimMargin(), 2) {
          bindString(1, startTime)
          bindString(2, startTime_)
        }
    // After the delete, every read list is notified, not only the range queries, because latest
    // and earliest answers may change as well. The lists are handed over in a lambda; inside a
    // transaction TransacterImpl holds the notification until commit.
    notifyQueries(-57605668) {
      database.weeklyUsageQueries.selectBetween +
      database.weeklyUsageQueries.selectBetweenWhereThingUuid +
      database.weeklyUsageQueries.selectNonWholeHomeBetween +
      database.weeklyUsageQueries.latest +
      database.weeklyUsageQueries.latestForThingCategory +
      database.weeklyUsageQueries.earliest +
      database.weeklyUsageQueries.earliestForThingCategory +
      database.weeklyUsageQueries.hasAnyBetween
    }
  }

  /**
   * Writes only the four weeklyUsage columns and leaves the thing table untouched. Every read uses
   * an inner JOIN on thing, so a week whose thingUuid has no thing row appears in none of them.
   */
  public override fun insert(weeklyUsage: WeeklyUsage): Unit {
    driver.execute(-1922610790, """
        |INSERT INTO weeklyUsage(startTime, thingUuid, totalUnit, cost)
        |VALUES (?, ?, ?, ?)""".trimMargin(), 4) {
          bindString(1, weeklyUsage.startTime)
          bindString(2, weeklyUsage.thingUuid)
          // bindDouble takes nullable values, so a null totalUnit or cost is stored as NULL. Such
          // rows still show up in the range queries but are skipped by latest, earliest and their
          // category variants.
          bindDouble(3, weeklyUsage.totalUnit)
          bindDouble(4, weeklyUsage.cost)
        }
    notifyQueries(-1922610790) {
      database.weeklyUsageQueries.selectBetween +
      database.weeklyUsageQueries.selectBetweenWhereThingUuid +
      database.weeklyUsageQueries.selectNonWholeHomeBetween +
      database.weeklyUsageQueries.latest +
      database.weeklyUsageQueries.latestForThingCategory +
      database.weeklyUsageQueries.earliest +
      database.weeklyUsageQueries.earliestForThingCategory +
      database.weeklyUsageQueries.hasAnyBetween
    }
  }

  /**
   * Clears the whole table for all sites, then notifies the same eight lists as the other writes.
   */
  public override fun deleteAll(): Unit {
    driver.execute(1211636085, """
        |DELETE FROM weeklyUsage
        """.trimMargin(), 0)
    notifyQueries(1211636085) {
      database.weeklyUsageQueries.selectBetween +
      database.weeklyUsageQueries.selectBetweenWhereThingUuid +
      database.weeklyUsageQueries.selectNonWholeHomeBetween +
      database.weeklyUsageQueries.latest +
      database.weeklyUsageQueries.latestForThingCategory +
      database.weeklyUsageQueries.earliest +
      database.weeklyUsageQueries.earliestForThingCategory +
      database.weeklyUsageQueries.hasAnyBetween
    }
  }

  /**
   * Each private Query subclass keeps its arguments as fields so that execute binds the same
   * values each time the query is executed again after a notification.
   */
  private inner class SelectBetween<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    /**
     * Both ends of the time range are inclusive, and the site is taken from thing.siteId, so a row
     * is found only when its thing is stored with that site.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(870622571, """
    |SELECT *
    |FROM weeklyUsage
    |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3""".trimMargin(), 3) {
      // siteId is widened to Long because the driver binds integers as Long; bind indexes 1 to 3
      // match ?1 to ?3 in the SQL.
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    public override fun toString(): String = "WeeklyUsage.sq:selectBetween"
  }

  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    public val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * Adds a condition on weeklyUsage.thingUuid to the selectBetween conditions, narrowing the
     * result to one thing's weeks within the site and range.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1014814445, """
    |SELECT *
    |FROM weeklyUsage
    |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND weeklyUsage.thingUuid = ?4""".trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, thingUuid)
    }

    public override fun toString(): String = "WeeklyUsage.sq:selectBetweenWhereThingUuid"
  }

  private inner class SelectNonWholeHomeBetween<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * != keeps every category except the bound one, so when the site has only rows of that
     * category the result is empty.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(688977346, """
    |SELECT *
    |FROM weeklyUsage
    |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND startTime >= ?2
    |AND startTime <= ?3
    |AND thing.category != ?4""".trimMargin(), 4) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
      bindString(4, category)
    }

    public override fun toString(): String = "WeeklyUsage.sq:selectNonWholeHomeBetween"
  }

  private inner class Latest<out T : Any>(
    public val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * DESC with LIMIT 1 picks the single row with the greatest startTime among the site's rows
     * that have a totalUnit; when nothing matches, the cursor has no rows.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1848699288, """
    |SELECT *
    |FROM weeklyUsage
    |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |WHERE thing.siteId = ?1
    |AND totalUnit IS NOT NULL
    |ORDER BY startTime DESC
    |LIMIT 1""".trimMargin(), 1) {
      bindLong(1, siteId.toLong())
    }

    public override fun toString(): String = "WeeklyUsage.sq:latest"
  }

  private inner class LatestForThingCategory<out T : Any>(
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * The site plays no part in this filter, so the newest row of the category may belong to any
     * site.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-979774389, """
    |SELECT *
    |FROM weeklyUsage
    |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime DESC
    |LIMIT 1""".trimMargin(), 1) {
      bindString(1, category)
    }

    public override fun toString(): String = "WeeklyUsage.sq:latestForThingCategory"
  }

  private inner class EarliestForThingCategory<out T : Any>(
    public val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * ASC with LIMIT 1 returns the oldest matching row across all sites, or no row when the
     * category has none with a totalUnit.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(162350551, """
    |SELECT *
    |FROM weeklyUsage
    |JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |WHERE totalUnit IS NOT NULL
    |AND thing.category = ?1
    |ORDER BY startTime ASC
    |LIMIT 1""".trimMargin(), 1) {
      bindString(1, category)
    }

    public override fun toString(): String = "WeeklyUsage.sq:earliestForThingCategory"
  }

  private inner class HasAnyBetween<out T : Any>(
    public val siteId: Int,
    public val startTime: String,
    public val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * EXISTS needs only one match from the inner SELECT 1, and the outer query returns its 1 or 0
     * at cursor position 0.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-205494091, """
    |SELECT EXISTS(
    |    SELECT 1
    |    FROM weeklyUsage
    |    JOIN thing ON weeklyUsage.thingUuid = thing.uuid
    |    WHERE thing.siteId = ?1
    |    AND startTime >= ?2
    |    AND startTime <= ?3
    |)""".trimMargin(), 3) {
      bindLong(1, siteId.toLong())
      bindString(2, startTime)
      bindString(3, startTime_)
    }

    public override fun toString(): String = "WeeklyUsage.sq:hasAnyBetween"
  }
}
