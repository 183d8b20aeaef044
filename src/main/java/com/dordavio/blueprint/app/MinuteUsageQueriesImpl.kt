/*
 * Reads and writes per-minute usage rows in the minuteUsage table, usually joined with thing so
 * each row carries the usage values (startTime, thingUuid, totalUnit, cost) followed by the
 * thing's columns. Read methods come in pairs: a generic version builds a Query whose mapper reads
 * the cursor by column position and passes the values to a caller lambda, and a plain version
 * supplies a lambda that builds the matching Impl row type. Queries with arguments are private
 * inner Query subclasses that bind their stored values on each execute; parameterless ones use
 * SQLDelight's Query factory. Each Query is tied to one of thirteen listener lists, and insert,
 * deleteBetween and deleteAll notify all thirteen after writing, so observed queries run again.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.Earliest
import com.dordavio.blueprint.MinuteUsage
import com.dordavio.blueprint.MinuteUsageQueries
import com.dordavio.blueprint.SelectAll
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * TransacterImpl supplies transaction handling and notifyQueries. The driver runs every statement,
 * and database is used only to reach minuteUsageQueries when the notification lists are gathered.
 */
internal class MinuteUsageQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), MinuteUsageQueries {
  /**
   * Holds the selectBetween Query objects that currently have listeners, so a write can tell them
   * to run again. The copy-on-write list lets notification walk a snapshot while listeners are
   * added or removed. Each list below does the same for the query of the same name.
   */
  internal val selectBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val selectBetweenWhereThingUuid: MutableList<Query<*>> = copyOnWriteList()

  internal val selectNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasNonWholeHomeBetween: MutableList<Query<*>> = copyOnWriteList()

  /**
   * selectAll, earliest and hasAnyNotNull have no inner class, so their lists are passed straight
   * to the Query factory.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  internal val latest: MutableList<Query<*>> = copyOnWriteList()

  internal val latestNonWholeHome: MutableList<Query<*>> = copyOnWriteList()

  internal val latestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val earliest: MutableList<Query<*>> = copyOnWriteList()

  internal val earliestForThingCategory: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNull: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyNotNullAfter: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The mapper reads columns by index and assumes SELECT * returns minuteUsage's four columns
   * (0–3) followed by thing's seven (4–10). Indexes 0, 1, 4, 5, 6 and 9 are forced with !!, so a
   * NULL in any of them throws NullPointerException during mapping. Indexes 2, 3, 7 and 8 pass
   * nulls through. siteId is read as a Long, and toInt keeps only its low 32 bits.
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
   * Inside the lambda, startTime is the row's value and shadows the argument. siteId_ always
   * equals the siteId argument because the WHERE clause filters on it.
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
   * The extra thingUuid argument narrows the result to one thing. Every row's thingUuid (index 1)
   * and, through the join, uuid (index 4) equal that argument.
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
   * The lambda's thingUuid is the row's value and shadows the argument. The WHERE clause makes the
   * two match.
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
   * Returns site rows in the inclusive time range whose thing category differs from the argument.
   * The argument names the category to leave out, not the one to keep.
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
   * category_ in the lambda is the row's own category. It never equals the category argument
   * because the SQL filters with !=.
   */
  override fun selectNonWholeHomeBetween(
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
   * SELECT EXISTS yields one row holding 0 or 1, and comparing it to 1L turns it into a Boolean.
   * The result is true exactly when selectNonWholeHomeBetween with the same arguments would return
   * at least one row, without fetching those rows.
   */
  override fun hasNonWholeHomeBetween(
    siteId: Int,
    startTime: String,
    startTime_: String,
    category: String
  ): Query<Boolean> = HasNonWholeHomeBetween(siteId, startTime, startTime_, category) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Returns every usage row joined with its thing, with no filter and no ORDER BY, so row order is
   * whatever SQLite produces. The inner join drops usage rows whose thingUuid matches no thing.
   */
  override fun <T : Any> selectAll(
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
  ): Query<T> = Query(-1401625769, selectAll, driver, "MinuteUsage.sq", "selectAll", """
  |SELECT *
  |FROM minuteUsage
  |JOIN thing ON minuteUsage.thingUuid = thing.uuid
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

  override fun selectAll(): Query<SelectAll> = selectAll { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    SelectAll.Impl(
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
   * Picks the newest row for a site by startTime descending, skipping rows with a null totalUnit
   * even if they have a cost. An empty result gives no row, so executeAsOneOrNull returns null and
   * executeAsOne throws. When two rows share the newest startTime, the SQL does not fix which one
   * comes back.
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
   * Unlike latest, takes no siteId. It searches all sites, skips null totalUnit and the given
   * category, and returns the single newest row.
   */
  override fun <T : Any> latestNonWholeHome(category: String, mapper: (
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
  ) -> T): Query<T> = LatestNonWholeHome(category) { cursor ->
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

  override fun latestNonWholeHome(category: String): Query<com.dordavio.blueprint.LatestNonWholeHome> =
      latestNonWholeHome(category) { startTime, thingUuid, totalUnit, cost, uuid, category_,
      type, name, minimumGranularityType, fuelType, siteId_ ->
    com.dordavio.blueprint.LatestNonWholeHome.Impl(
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
   * Uses the opposite filter to latestNonWholeHome: it keeps only things whose category equals the
   * argument, across all sites, and returns one row, newest first.
   */
  override fun <T : Any> latestForThingCategory(category: String, mapper: (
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
   * Returns the oldest row with a non-null totalUnit across all sites and categories. An empty
   * table, or one where every totalUnit is null, gives no row.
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
  ) -> T): Query<T> = Query(1140224705, earliest, driver, "MinuteUsage.sq", "earliest", """
  |SELECT *
  |FROM minuteUsage
  |JOIN thing ON minuteUsage.thingUuid = thing.uuid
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
   * Returns the oldest non-null reading for the given category across all sites. Together with
   * latestForThingCategory it gives the first and last reading for that category.
   */
  override fun <T : Any> earliestForThingCategory(category: String, mapper: (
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
   * True when the site has any usage row in the inclusive range, including rows whose totalUnit
   * and cost are both null. For example, a single row at exactly startTime_ with a null totalUnit
   * still makes it true.
   */
  override fun hasAnyBetween(
    siteId: Int,
    startTime: String,
    startTime_: String
  ): Query<Boolean> = HasAnyBetween(siteId, startTime, startTime_) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * True when any row has a non-null totalUnit. There is no join, so rows whose thing is missing
   * still count, unlike in the joined queries.
   */
  override fun hasAnyNotNull(): Query<Boolean> = Query(1263969530, hasAnyNotNull, driver,
      "MinuteUsage.sq", "hasAnyNotNull", """
  |SELECT EXISTS(
  |    SELECT 1
  |    FROM minuteUsage
  |    WHERE totalUnit IS NOT NULL
  |)
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * startTime is an inclusive lower bound, so a reading at exactly that time counts. There is no
   * join and no site filter.
   */
  override fun hasAnyNotNullAfter(startTime: String): Query<Boolean> =
      HasAnyNotNullAfter(startTime) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Removes rows of every site whose startTime lies between the two bounds, inclusive. The bounds
   * are bound as strings, so against text values they compare character by character, and "10"
   * sorts before "9". If startTime is greater than startTime_, nothing is deleted, but listeners
   * are still notified.
   */
  override fun deleteBetween(startTime: String, startTime_: String) {
    driver.execute(-933337297, """
        |DELETE FROM minuteUsage
        |WHERE startTime >= ?1
        |AND startTime <= ?2
        """.trimMargin(), 2) {
          // ?1 and ?2 are numbered placeholders, so bind indexes 1 and 2 fill them in that order.
          bindString(1, startTime)
          bindString(2, startTime_)
        }
    // This runs only after execute returns, so a statement that throws leaves listeners untouched.
    // All thirteen lists are notified, even those whose results the delete cannot change. While a
    // transaction is open, TransacterImpl holds these notifications until the transaction ends.
    notifyQueries(-933337297) { database.minuteUsageQueries.selectBetween +
        database.minuteUsageQueries.selectBetweenWhereThingUuid +
        database.minuteUsageQueries.selectNonWholeHomeBetween +
        database.minuteUsageQueries.hasNonWholeHomeBetween +
        database.minuteUsageQueries.selectAll +
        database.minuteUsageQueries.latest +
        database.minuteUsageQueries.latestNonWholeHome +
        database.minuteUsageQueries.latestForThingCategory +
        database.minuteUsageQueries.earliest +
        database.minuteUsageQueries.earliestForThingCategory +
        database.minuteUsageQueries.hasAnyBetween +
        database.minuteUsageQueries.hasAnyNotNull +
        database.minuteUsageQueries.hasAnyNotNullAfter }
  }

  /**
   * Writes only minuteUsage's four columns and creates no thing row. The joined queries show the
   * new row only if a thing with that uuid exists. A null totalUnit or cost is bound as SQL NULL,
   * and such a row appears in the between queries and hasAnyBetween but not in latest, earliest or
   * the hasAnyNotNull checks.
   */
  override fun insert(minuteUsage: MinuteUsage) {
    driver.execute(2089741223, """
        |INSERT INTO minuteUsage(startTime, thingUuid, totalUnit, cost)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          // The positional ? placeholders take bind indexes 1 to 4 in the order of the column
          // list.
          bindString(1, minuteUsage.startTime)
          bindString(2, minuteUsage.thingUuid)
          bindDouble(3, minuteUsage.totalUnit)
          bindDouble(4, minuteUsage.cost)
        }
    // Uses the same thirteen lists as deleteBetween and deleteAll. A new query added to this class
    // needs its list added in all three places.
    notifyQueries(2089741223) { database.minuteUsageQueries.selectBetween +
        database.minuteUsageQueries.selectBetweenWhereThingUuid +
        database.minuteUsageQueries.selectNonWholeHomeBetween +
        database.minuteUsageQueries.hasNonWholeHomeBetween +
        database.minuteUsageQueries.selectAll +
        database.minuteUsageQueries.latest +
        database.minuteUsageQueries.latestNonWholeHome +
        database.minuteUsageQueries.latestForThingCategory +
        database.minuteUsageQueries.earliest +
        database.minuteUsageQueries.earliestForThingCategory +
        database.minuteUsageQueries.hasAnyBetween +
        database.minuteUsageQueries.hasAnyNotNull +
        database.minuteUsageQueries.hasAnyNotNullAfter }
  }

  /**
   * Empties minuteUsage with no WHERE clause and zero parameters, so no binder is given. Rows in
   * thing are untouched.
   */
  override fun deleteAll() {
    driver.execute(-44359608, """DELETE FROM minuteUsage""", 0)
    // Notification comes after the delete, so re-run queries see an empty table: the hasAny checks
    // report false and the latest and earliest queries yield no row.
    notifyQueries(-44359608) { database.minuteUsageQueries.selectBetween +
        database.minuteUsageQueries.selectBetweenWhereThingUuid +
        database.minuteUsageQueries.selectNonWholeHomeBetween +
        database.minuteUsageQueries.hasNonWholeHomeBetween +
        database.minuteUsageQueries.selectAll +
        database.minuteUsageQueries.latest +
        database.minuteUsageQueries.latestNonWholeHome +
        database.minuteUsageQueries.latestForThingCategory +
        database.minuteUsageQueries.earliest +
        database.minuteUsageQueries.earliestForThingCategory +
        database.minuteUsageQueries.hasAnyBetween +
        database.minuteUsageQueries.hasAnyNotNull +
        database.minuteUsageQueries.hasAnyNotNullAfter }
  }

  /**
   * Keeps its arguments, so every execute, including re-runs after notifyQueries, binds the same
   * values. Passing the selectBetween list to Query's constructor is what links this query to
   * notifications.
   */
  private inner class SelectBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetween, mapper) {
    /**
     * siteId is bound as a long. Both time comparisons include their ends, so a row at exactly
     * startTime_ is returned.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -5109058,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE thing.siteId = ?1
      |AND startTime >= ?2
      |AND startTime <= ?3
      """.trimMargin(),
      parameters = 3,
      binders = {
        bindLong(1, siteId.toLong())
        bindString(2, startTime)
        bindString(3, startTime_)
      }
    )

    override fun toString(): String = "MinuteUsage.sq:selectBetween"
  }

  /**
   * Holds four arguments for repeated executes and registers in the selectBetweenWhereThingUuid
   * list.
   */
  private inner class SelectBetweenWhereThingUuid<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectBetweenWhereThingUuid, mapper) {
    /**
     * ?4 filters on minuteUsage.thingUuid rather than thing.uuid. The two are equal through the
     * join, so either filters the same rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -1869025536,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE thing.siteId = ?1
      |AND startTime >= ?2
      |AND startTime <= ?3
      |AND minuteUsage.thingUuid = ?4
      """.trimMargin(),
      parameters = 4,
      binders = {
        bindLong(1, siteId.toLong())
        bindString(2, startTime)
        bindString(3, startTime_)
        bindString(4, thingUuid)
      }
    )

    override fun toString(): String = "MinuteUsage.sq:selectBetweenWhereThingUuid"
  }

  /**
   * Its stored category is the value excluded on every execute, not a category to match.
   */
  private inner class SelectNonWholeHomeBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(selectNonWholeHomeBetween, mapper) {
    /**
     * The != test on ?4 is what separates this query from selectBetween, which is otherwise
     * identical.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -1352010091,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE thing.siteId = ?1
      |AND startTime >= ?2
      |AND startTime <= ?3
      |AND thing.category != ?4
      """.trimMargin(),
      parameters = 4,
      binders = {
        bindLong(1, siteId.toLong())
        bindString(2, startTime)
        bindString(3, startTime_)
        bindString(4, category)
      }
    )

    override fun toString(): String = "MinuteUsage.sq:selectNonWholeHomeBetween"
  }

  /**
   * Takes the same four arguments as SelectNonWholeHomeBetween but returns a one-row existence
   * flag instead of the rows.
   */
  private inner class HasNonWholeHomeBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasNonWholeHomeBetween, mapper) {
    /**
     * The inner SELECT 1 lets SQLite stop at the first match. The outer EXISTS always produces
     * exactly one row, so the mapper's !! on column 0 cannot meet an empty cursor.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = 1485779155,
      sql = """
      |SELECT EXISTS(
      |    SELECT 1
      |    FROM minuteUsage
      |    JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |    WHERE thing.siteId = ?1
      |    AND startTime >= ?2
      |    AND startTime <= ?3
      |    AND thing.category != ?4
      |)
      """.trimMargin(),
      parameters = 4,
      binders = {
        bindLong(1, siteId.toLong())
        bindString(2, startTime)
        bindString(3, startTime_)
        bindString(4, category)
      }
    )

    override fun toString(): String = "MinuteUsage.sq:hasNonWholeHomeBetween"
  }

  /**
   * Only siteId is stored. Ordering and the null filter are fixed in the SQL.
   */
  private inner class Latest<out T : Any>(
    val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latest, mapper) {
    /**
     * The DESC ordering with LIMIT 1 keeps only the newest qualifying row. Changing it to ASC
     * would turn this into a per-site earliest query.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -2131314571,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE thing.siteId = ?1
      |AND totalUnit IS NOT NULL
      |ORDER BY startTime DESC
      |LIMIT 1
      """.trimMargin(),
      parameters = 1,
      binders = { bindLong(1, siteId.toLong()) }
    )

    override fun toString(): String = "MinuteUsage.sq:latest"
  }

  /**
   * Stores only the category to exclude, so the result is not limited to any site.
   */
  private inner class LatestNonWholeHome<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestNonWholeHome, mapper) {
    /**
     * Filters on totalUnit before ordering, so a newer row with a null totalUnit never hides an
     * older reading.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = 300541950,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE totalUnit IS NOT NULL
      |AND thing.category != ?1
      |ORDER BY startTime DESC
      |LIMIT 1
      """.trimMargin(),
      parameters = 1,
      binders = { bindString(1, category) }
    )

    override fun toString(): String = "MinuteUsage.sq:latestNonWholeHome"
  }

  /**
   * Stores the category to match. It differs from LatestNonWholeHome only in using = instead of
   * !=.
   */
  private inner class LatestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(latestForThingCategory, mapper) {
    /**
     * Equality on ?1 keeps only that category. The newest qualifying row across all sites comes
     * back.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = 501070936,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE totalUnit IS NOT NULL
      |AND thing.category = ?1
      |ORDER BY startTime DESC
      |LIMIT 1
      """.trimMargin(),
      parameters = 1,
      binders = { bindString(1, category) }
    )

    override fun toString(): String = "MinuteUsage.sq:latestForThingCategory"
  }

  /**
   * Mirrors LatestForThingCategory, with ascending order in place of descending.
   */
  private inner class EarliestForThingCategory<out T : Any>(
    val category: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(earliestForThingCategory, mapper) {
    /**
     * ASC with LIMIT 1 returns the earliest qualifying startTime for the category.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = 1620532900,
      sql = """
      |SELECT *
      |FROM minuteUsage
      |JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |WHERE totalUnit IS NOT NULL
      |AND thing.category = ?1
      |ORDER BY startTime ASC
      |LIMIT 1
      """.trimMargin(),
      parameters = 1,
      binders = { bindString(1, category) }
    )

    override fun toString(): String = "MinuteUsage.sq:earliestForThingCategory"
  }

  /**
   * Same filter as SelectBetween wrapped in EXISTS, so the nullable totalUnit and cost do not
   * affect the answer.
   */
  private inner class HasAnyBetween<out T : Any>(
    val siteId: Int,
    val startTime: String,
    val startTime_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyBetween, mapper) {
    /**
     * Returns one row with 1 when the site has any row from startTime through startTime_,
     * otherwise 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -1081225720,
      sql = """
      |SELECT EXISTS(
      |    SELECT 1
      |    FROM minuteUsage
      |    JOIN thing ON minuteUsage.thingUuid = thing.uuid
      |    WHERE thing.siteId = ?1
      |    AND startTime >= ?2
      |    AND startTime <= ?3
      |)
      """.trimMargin(),
      parameters = 3,
      binders = {
        bindLong(1, siteId.toLong())
        bindString(2, startTime)
        bindString(3, startTime_)
      }
    )

    override fun toString(): String = "MinuteUsage.sq:hasAnyBetween"
  }

  /**
   * Stores one lower bound and registers in the hasAnyNotNullAfter list.
   */
  private inner class HasAnyNotNullAfter<out T : Any>(
    val startTime: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(hasAnyNotNullAfter, mapper) {
    /**
     * No join is used, so neither site nor thing limits the check. Only totalUnit and the lower
     * bound on startTime matter.
     */
    override fun execute(): SqlCursor = driver.executeQuery(
      identifier = -477135614,
      sql = """
      |SELECT EXISTS(
      |    SELECT 1
      |    FROM minuteUsage
      |    WHERE totalUnit IS NOT NULL
      |    AND startTime >= ?1
      |)
      """.trimMargin(),
      parameters = 1,
      binders = { bindString(1, startTime) }
    )

    /**
     * The label combines the .sq file name and the query name, matching the labels given to the
     * factory-built queries.
     */
    override fun toString(): String = "MinuteUsage.sq:hasAnyNotNullAfter"
  }
}
