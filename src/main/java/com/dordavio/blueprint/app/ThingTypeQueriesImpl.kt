/*
 * Runs the SQL for the thingType table through a SqlDriver and exposes it as ThingTypeQueries.
 * selectAll wraps its SELECT in a Query whose row mapper passes each column to a caller's lambda.
 * insert and deleteAll execute their statements and then call notifyQueries with the selectAll
 * listener list, so any live selectAll Query is told to re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.ThingType
import com.dordavio.blueprint.ThingTypeQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ThingTypeQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ThingTypeQueries {
  /**
   * Queries created by selectAll register in this list, and both write methods pass it to
   * notifyQueries.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Columns are read by index in thingType column order. id, name and fuelType are asserted
   * non-null, and id is read as a Long and narrowed to Int.
   */
  override fun <T : Any> selectAll(mapper: (
    id: Int,
    name: String,
    granularity: String?,
    defaultColor: String?,
    defaultIcon: String?,
    fuelType: String
  ) -> T) = Query(2049311004, selectAll, driver, "ThingType.sq", "selectAll", """
  |SELECT *
  |FROM thingType
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!
    )
  }

  override fun selectAll(): Query<ThingType> = selectAll { id, name, granularity, defaultColor,
      defaultIcon, fuelType ->
    ThingType.Impl(
      id = id, 
      name = name, 
      granularity = granularity, 
      defaultColor = defaultColor, 
      defaultIcon = defaultIcon, 
      fuelType = fuelType
    )
  }

  override fun insert(thingType: ThingType) {
    driver.execute(572468226, """
        |INSERT INTO thingType(id, name, granularity, defaultColor, defaultIcon, fuelType)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
      bindLong(1, thingType.id.toLong())
      bindString(2, thingType.name)
      bindString(3, thingType.granularity)
      bindString(4, thingType.defaultColor)
      bindString(5, thingType.defaultIcon)
      bindString(6, thingType.fuelType)
    }
    notifyQueries(572468226, { database.thingTypeQueries.selectAll })
  }

  override fun deleteAll() {
    driver.execute(-888390131, """DELETE FROM thingType""", 0)
    notifyQueries(-888390131, { database.thingTypeQueries.selectAll })
  }
}
