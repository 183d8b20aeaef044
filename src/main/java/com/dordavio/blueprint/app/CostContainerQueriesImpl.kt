/*
 * Reads and writes the costContainer table through the SqlDriver. costContainersBetween returns a
 * Query backed by the inner CostContainersBetween class, which keeps its three filter strings and
 * runs its parameterized SELECT again each time execute is called. The two EXISTS queries map a
 * single 0 or 1 column to a Boolean. Each of the three MutableLists tracks the live queries of one
 * select. insert and deleteAll each notify all three lists, so any write makes every cost
 * container query re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.CostContainer
import com.dordavio.blueprint.CostContainerQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class CostContainerQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), CostContainerQueries {
  /**
   * Listeners for costContainersBetween. Each CostContainersBetween instance passes this list to
   * its Query superclass.
   */
  internal val costContainersBetween: MutableList<Query<*>> = copyOnWriteList()

  internal val hasAnyCostContainer: MutableList<Query<*>> = copyOnWriteList()

  internal val hasDemandRateCostContainer: MutableList<Query<*>> = copyOnWriteList()

  /**
   * timestamp is the inclusive lower bound and timestamp_ the inclusive upper bound. Columns are
   * read by position. cost and totalUnit are passed on as nullable, while the other five use !!,
   * which throws if their column is NULL.
   */
  override fun <T : Any> costContainersBetween(
    granularity: String,
    timestamp: String,
    timestamp_: String,
    mapper: (
      timestamp: String,
      cost: Double?,
      totalUnit: Double?,
      intervalTypeId: Int,
      rateGroupingId: Int,
      granularity: String,
      thingUuid: String
    ) -> T
  ): Query<T> = CostContainersBetween(granularity, timestamp, timestamp_) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getDouble(1),
      cursor.getDouble(2),
      cursor.getLong(3)!!.toInt(),
      cursor.getLong(4)!!.toInt(),
      cursor.getString(5)!!,
      cursor.getString(6)!!
    )
  }

  override fun costContainersBetween(
    granularity: String,
    timestamp: String,
    timestamp_: String
  ): Query<CostContainer> = costContainersBetween(granularity, timestamp, timestamp_) {
      // The lambda parameter is named granularity_ so it does not shadow the method's granularity
      // argument.
      timestamp, cost, totalUnit, intervalTypeId, rateGroupingId, granularity_, thingUuid ->
    CostContainer.Impl(
      timestamp,
      cost,
      totalUnit,
      intervalTypeId,
      rateGroupingId,
      granularity_,
      thingUuid
    )
  }

  /**
   * EXISTS yields 1 or 0, and comparing with 1L turns that into a Boolean. Rows whose totalUnit is
   * NULL are ignored, so a table in which every totalUnit is NULL gives false.
   */
  override fun hasAnyCostContainer(): Query<Boolean> = Query(145684173,
      hasAnyCostContainer, driver, "CostContainer.sq", "hasAnyCostContainer", """
  |SELECT EXISTS(
  |    SELECT 1
  |    FROM costContainer
  |    WHERE totalUnit IS NOT NULL
  |)""".trimMargin()) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Same test as hasAnyCostContainer, with the extra condition that rateGroupingId equals 8.
   */
  override fun hasDemandRateCostContainer(): Query<Boolean> = Query(-579533468,
      hasDemandRateCostContainer, driver, "CostContainer.sq", "hasDemandRateCostContainer", """
  |SELECT EXISTS(
  |    SELECT 1
  |    FROM costContainer
  |    WHERE totalUnit IS NOT NULL
  |    AND rateGroupingId = 8
  |)""".trimMargin()) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  override fun insert(costContainer: CostContainer) {
    driver.execute(-73177746, """
    |INSERT INTO costContainer(timestamp, cost, totalUnit, intervalTypeId, rateGroupingId, granularity, thingUuid)
    |VALUES (?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 7) {
      // Indices 1 to 7 follow the column list of the INSERT. A reordering on either side would
      // store values in the wrong columns.
      bindString(1, costContainer.timestamp)
      bindDouble(2, costContainer.cost)
      bindDouble(3, costContainer.totalUnit)
      bindLong(4, costContainer.intervalTypeId.toLong())
      bindLong(5, costContainer.rateGroupingId.toLong())
      bindString(6, costContainer.granularity)
      bindString(7, costContainer.thingUuid)
    }
    notifyQueries(-73177746) { database.costContainerQueries.costContainersBetween +
        database.costContainerQueries.hasAnyCostContainer +
        database.costContainerQueries.hasDemandRateCostContainer }
  }

  override fun deleteAll() {
    driver.execute(1830976801, """DELETE FROM costContainer""", 0)
    notifyQueries(1830976801) { database.costContainerQueries.costContainersBetween +
        database.costContainerQueries.hasAnyCostContainer +
        database.costContainerQueries.hasDemandRateCostContainer }
  }

  /**
   * Stores the filter arguments as fields so that a refresh after notifyQueries runs the same
   * SELECT with the same bounds.
   */
  private inner class CostContainersBetween<out T : Any>(
    @JvmField
    val granularity: String,
    @JvmField
    val timestamp: String,
    @JvmField
    val timestamp_: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(costContainersBetween, mapper) {
    /**
     * The timestamps are bound as strings, so the comparison is by text and not by numeric value.
     * For example, "9" sorts after "10". ?1 to ?3 are numbered parameters, filled by bind indices
     * 1 to 3.
     */
    override fun execute(): SqlCursor = driver.executeQuery(725215220, """
    |SELECT *
    |FROM costContainer
    |WHERE granularity = ?1
    |AND timestamp >= ?2
    |AND timestamp <= ?3""".trimMargin(), 3) {
      bindString(1, granularity)
      bindString(2, timestamp)
      bindString(3, timestamp_)
    }

    override fun toString(): String = "CostContainer.sq:costContainersBetween"
  }
}
