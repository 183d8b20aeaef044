/*
 * Maps the thingProperties table, whose rows hold an Int id, a value and a thingUuid, to
 * ThingProperties objects and back through a SqlDriver. The all() overloads build Query objects
 * registered in the shared `all` list; the parameterless one supplies ThingProperties.Impl as the
 * mapper. insert and deleteAll change the table and then notify that list so the registered
 * queries re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.ThingProperties
import com.dordavio.blueprint.ThingPropertiesQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ThingPropertiesQueriesImpl(private val database: DBImpl, private val driver: SqlDriver) : TransacterImpl(driver),
    ThingPropertiesQueries {
  internal val all: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> all(mapper: (id: Int, value: String, thingUuid: String) -> T): Query<T> =
      Query(288070047, all, driver, "ThingProperties.sq", "all", """
  |SELECT *
  |FROM thingProperties
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!.toInt(),
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  override fun all(): Query<ThingProperties> = all { id, value, thingUuid ->
    ThingProperties.Impl(
      id,
      value,
      thingUuid
    )
  }

  override fun insert(thingProperties: ThingProperties) {
    driver.execute(781302267, """
        |INSERT INTO thingProperties(id, value, thingUuid)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(1, thingProperties.id.toLong())
          bindString(2, thingProperties.value)
          bindString(3, thingProperties.thingUuid)
        }
    notifyQueries(781302267) { database.thingPropertiesQueries.all }
  }

  override fun deleteAll() {
    driver.execute(-148215992, """DELETE FROM thingProperties""", 0)
    notifyQueries(-148215992) { database.thingPropertiesQueries.all }
  }
}
