/*
 * Reads, inserts and clears rows of the thingAssociations table through a SqlDriver, mapping each
 * row to two date-time strings and two UUID strings. Each Query built by the all() overloads is
 * registered in the shared `all` list, and the parameterless overload supplies
 * ThingAssociations.Impl as the mapper. After insert or deleteAll changes the table, that list is
 * handed to notifyQueries, reached through database.thingAssociationQueries, so live queries
 * re-run.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.ThingAssociationQueries
import com.dordavio.blueprint.ThingAssociations
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ThingAssociationQueriesImpl(private val database: DBImpl, private val driver: SqlDriver) : TransacterImpl(driver),
    ThingAssociationQueries {
  /**
   * Listener list for every live `all` query; insert and deleteAll notify it after writing.
   */
  internal val all: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> all(mapper: (
    associationDateTime: String,
    dissociationDateTime: String?,
    sourceUuid: String,
    targetUuid: String
  ) -> T): Query<T> = Query(-154205581, all, driver, "ThingAssociation.sq", "all", """
  |SELECT *
  |FROM thingAssociations
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  override fun all(): Query<ThingAssociations> = all { associationDateTime, dissociationDateTime,
      sourceUuid, targetUuid ->
    ThingAssociations.Impl(
      associationDateTime,
      dissociationDateTime,
      sourceUuid,
      targetUuid
    )
  }

  override fun insert(thingAssociations: ThingAssociations) {
    driver.execute(1907732647, """
        |INSERT INTO thingAssociations(associationDateTime, dissociationDateTime, sourceUuid, targetUuid)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(1, thingAssociations.associationDateTime)
          bindString(2, thingAssociations.dissociationDateTime)
          bindString(3, thingAssociations.sourceUuid)
          bindString(4, thingAssociations.targetUuid)
        }
    // Runs after the write, using the same identifier that was passed to execute.
    notifyQueries(1907732647) { database.thingAssociationQueries.all }
  }

  override fun deleteAll() {
    driver.execute(-2013119672, """DELETE FROM thingAssociations""", 0)
    notifyQueries(-2013119672) { database.thingAssociationQueries.all }
  }
}
