/*
 * Reads, inserts and clears rows of the thingCategory table through a SqlDriver, mapping each row
 * to an Int id and a name. Queries built by selectAll are registered in the shared selectAll list.
 * insert and deleteAll write first and then pass that list to notifyQueries, so live results
 * re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.ThingCategory
import com.dordavio.blueprint.ThingCategoryQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ThingCategoryQueriesImpl(private val database: DBImpl, private val driver: SqlDriver) : TransacterImpl(driver),
    ThingCategoryQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectAll(mapper: (id: Int, name: String) -> T): Query<T> = Query(371604056,
      selectAll, driver, "ThingCategory.sq", "selectAll", """
  |SELECT *
  |FROM thingCategory
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getString(1)!!
    )
  }

  override fun selectAll(): Query<ThingCategory> = selectAll { id, name ->
    ThingCategory.Impl(
      id,
      name
    )
  }

  override fun insert(thingCategory: ThingCategory) {
    driver.execute(1648352326, """
        |INSERT INTO thingCategory(id, name)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindLong(1, thingCategory.id.toLong())
          bindString(2, thingCategory.name)
        }
    notifyQueries(1648352326) { database.thingCategoryQueries.selectAll }
  }

  override fun deleteAll() {
    driver.execute(1728870217, """DELETE FROM thingCategory""", 0)
    notifyQueries(1728870217) { database.thingCategoryQueries.selectAll }
  }
}
