/*
 * Runs SQL against the applicability table through the SqlDriver. selectAll builds a Query that
 * reads each row's four columns by position and passes them to a mapper, while insert and
 * deleteAll write first and then call notifyQueries. That call re-runs every query whose list it
 * names: this class's selectAll list and two lists on rateIntervalTypeQueries, reached through the
 * shared DBImpl.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.Applicability
import com.dordavio.blueprint.ApplicabilityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ApplicabilityQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ApplicabilityQueries {
  /**
   * Holds the live selectAll queries; notifyQueries reads this list, so a query missing from it is
   * never refreshed after a write.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectAll(mapper: (intervalTypeId: Int, start: Double, end: Double, units: Int)
      -> T): Query<T> {
    // SELECT * returns columns in table order, so index 0 to 3 must match the table's column
    // order. Each !! throws if that column is NULL.
    return Query(-1639779777, selectAll, driver, "Applicability.sq", "selectAll", """
        |SELECT *
        |FROM applicability""".trimMargin()) { cursor ->
      mapper(
        cursor.getLong(0)!!.toInt(),
        cursor.getDouble(1)!!,
        cursor.getDouble(2)!!,
        cursor.getLong(3)!!.toInt()
      )
    }
  }

  /**
   * Uses a mapper that wraps each row in Applicability.Impl, with fields in the same order as the
   * columns.
   */
  override fun selectAll(): Query<Applicability> {
    return selectAll { intervalTypeId, start, end, units ->
      Applicability.Impl(
        intervalTypeId,
        start,
        end,
        units
      )
    }
  }

  override fun insert(applicability: Applicability) {
    driver.execute(940410303, """
    |INSERT INTO applicability(intervalTypeId, start, end, units)
    |VALUES (?, ?, ?, ?)""".trimMargin(), 4) {
      // Bind indices start at 1 and follow the column order named in the INSERT.
      bindLong(1, applicability.intervalTypeId.toLong())
      bindDouble(2, applicability.start)
      bindDouble(3, applicability.end)
      bindLong(4, applicability.units.toLong())
    }
    // The identifier matches the one passed to execute just above. The lambda lists every query
    // list to refresh, including two owned by rateIntervalTypeQueries.
    notifyQueries(940410303) { database.applicabilityQueries.selectAll +
        database.rateIntervalTypeQueries.allRateIntervalTypes +
        database.rateIntervalTypeQueries.byId }
  }

  override fun deleteAll() {
    driver.execute(544223830, """DELETE FROM applicability""", 0)
    notifyQueries(544223830) { database.applicabilityQueries.selectAll +
        database.rateIntervalTypeQueries.allRateIntervalTypes +
        database.rateIntervalTypeQueries.byId }
  }
}
