/*
 * Runs SQL on the rateGroup table through the SqlDriver and maps each row with a caller-chosen
 * mapper. Reads return a Query registered in the selectAll list, and insert and deleteAll run a
 * statement and then notify that same list, so live selectAll queries hear of every write.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.RateGroup
import com.dordavio.blueprint.RateGroupQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RateGroupQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RateGroupQueries {
  /**
   * Holds the live selectAll queries that insert and deleteAll notify after they write.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectAll(mapper: (
    id: Int,
    name: String,
    description: String,
    colorCode: String?
  ) -> T): Query<T> {
    // Columns are read by position in table order. id, name and description must be non-NULL,
    // since the !! throws on NULL, while colorCode may be NULL. id arrives as a Long and is
    // narrowed to Int.
    return Query(1437363781, selectAll, driver, "RateGroup.sq", "selectAll", "SELECT *\nFROM rateGroup") { cursor ->
      mapper(
        cursor.getLong(0)!!.toInt(),
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getString(3)
      )
    }
  }

  override fun selectAll(): Query<RateGroup> {
    return selectAll { id, name, description, colorCode ->
      RateGroup.Impl(
        id = id,
        name = name,
        description = description,
        colorCode = colorCode
      )
    }
  }

  override fun insert(rateGroup: RateGroup) {
    driver.execute(666302329, """INSERT INTO rateGroup(id, name, description, colorCode)
        |VALUES (?, ?, ?, ?)""".trimMargin(), 4) {
          this.bindLong(1, rateGroup.id.toLong())
          this.bindString(2, rateGroup.name)
          this.bindString(3, rateGroup.description)
          this.bindString(4, rateGroup.colorCode)
        }
    // The identifier matches the execute call above, and the lambda names which listener lists to
    // notify.
    notifyQueries(666302329) { database.rateGroupQueries.selectAll }
  }

  override fun deleteAll() {
    driver.execute(-1500337354, """DELETE FROM rateGroup""", 0)
    notifyQueries(-1500337354) { database.rateGroupQueries.selectAll }
  }
}
