/*
 * Reads and writes the granularityType table. selectAll builds a live query that maps each row.
 * insert and deleteAll run their SQL and then notify every query registered under selectAll so its
 * observers re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.GranularityType
import com.dordavio.blueprint.GranularityTypeQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class GranularityTypeQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), GranularityTypeQueries {
  /**
   * Holds the live queries created by selectAll. The copy-on-write list allows listeners to be
   * added or removed while a notification walks through it.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectAll(mapper: (id: Int, name: String) -> T): Query<T> {
    // The id column is read as a Long and narrowed with toInt, so a stored value outside the Int
    // range wraps; for example, 2147483648 becomes -2147483648.
    return Query(-1360595204, selectAll, driver, "GranularityType.sq", "selectAll", """
        |SELECT *
        |FROM granularityType
        """.trimMargin()) { cursor ->
      mapper(
        cursor.getLong(0)!!.toInt(),
        cursor.getString(1)!!
      )
    }
  }

  override fun selectAll(): Query<GranularityType> {
    return selectAll { id, name ->
      GranularityType.Impl(
        id = id,
        name = name
      )
    }
  }

  override fun insert(granularityType: GranularityType) {
    driver.execute(-23789022, """
        |INSERT INTO granularityType(id, name)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
      bindLong(1, granularityType.id.toLong())
      bindString(2, granularityType.name)
    }
    // The list is reached through database, so observers of the database's shared instance are the
    // ones notified.
    notifyQueries(-23789022, { database.granularityTypeQueries.selectAll })
  }

  override fun deleteAll() {
    driver.execute(-3329043, """DELETE FROM granularityType""", 0)
    notifyQueries(-3329043, { database.granularityTypeQueries.selectAll })
  }
}
