/*
 * Reads and writes rate interval types through the SqlDriver, joining each type with its
 * applicability rows on read. allRateIntervalTypes and byId share the same eight-column positional
 * cursor mapping but register in separate listener lists. insert and deleteAll change
 * rateIntervalType and then notify both lists, so any live read hears of the write. byId runs
 * through the inner ById query, which keeps its id and binds it on every execution.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.AllRateIntervalTypes
import com.dordavio.blueprint.RateIntervalType
import com.dordavio.blueprint.RateIntervalTypeQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RateIntervalTypeQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), RateIntervalTypeQueries {
  /**
   * Live queries returned by allRateIntervalTypes, notified by both write methods.
   */
  internal val allRateIntervalTypes: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Live ById queries, also notified by both write methods.
   */
  internal val byId: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> allRateIntervalTypes(mapper: (
    id: Int,
    groupingId: Int,
    unitCost: Double,
    severity: Int,
    intervalTypeId: Int,
    start: Double,
    end: Double,
    units: Int
  ) -> T): Query<T> {
    // SELECT * over the inner join yields the four rateIntervalType columns, then the
    // applicability columns, so index 4 is applicability.intervalTypeId. A type with no
    // applicability row is left out, and a type with two such rows appears twice.
    return Query(-297163923, allRateIntervalTypes, driver, "RateIntervalType.sq",
        "allRateIntervalTypes", """SELECT *
        |FROM rateIntervalType
        |JOIN applicability ON rateIntervalType.id = applicability.intervalTypeId""".trimMargin()) { cursor ->
      mapper(
        cursor.getLong(0)!!.toInt(),
        cursor.getLong(1)!!.toInt(),
        cursor.getDouble(2)!!,
        cursor.getLong(3)!!.toInt(),
        cursor.getLong(4)!!.toInt(),
        cursor.getDouble(5)!!,
        cursor.getDouble(6)!!,
        cursor.getLong(7)!!.toInt()
      )
    }
  }

  override fun allRateIntervalTypes(): Query<AllRateIntervalTypes> {
    return allRateIntervalTypes { id, groupingId, unitCost, severity, intervalTypeId, start, end,
        units ->
      AllRateIntervalTypes.Impl(
        id = id,
        groupingId = groupingId,
        unitCost = unitCost,
        severity = severity,
        intervalTypeId = intervalTypeId,
        start = start,
        end = end,
        units = units
      )
    }
  }

  override fun <T : Any> byId(id: Int, mapper: (
    id: Int,
    groupingId: Int,
    unitCost: Double,
    severity: Int,
    intervalTypeId: Int,
    start: Double,
    end: Double,
    units: Int
  ) -> T): Query<T> {
    // The query object is a ById rather than a plain Query, so the id travels with it and is bound
    // again on each re-run.
    return ById(id) { cursor ->
      mapper(
        cursor.getLong(0)!!.toInt(),
        cursor.getLong(1)!!.toInt(),
        cursor.getDouble(2)!!,
        cursor.getLong(3)!!.toInt(),
        cursor.getLong(4)!!.toInt(),
        cursor.getDouble(5)!!,
        cursor.getDouble(6)!!,
        cursor.getLong(7)!!.toInt()
      )
    }
  }

  override fun byId(id: Int): Query<com.dordavio.blueprint.ById> {
    // The first lambda parameter is named id_ because id is already taken by the function
    // parameter, and the row's id is what goes into the result.
    return byId(id) { id_, groupingId, unitCost, severity, intervalTypeId, start, end, units ->
      com.dordavio.blueprint.ById.Impl(
        id = id_,
        groupingId = groupingId,
        unitCost = unitCost,
        severity = severity,
        intervalTypeId = intervalTypeId,
        start = start,
        end = end,
        units = units
      )
    }
  }

  override fun insert(rateIntervalType: RateIntervalType) {
    // Only the four rateIntervalType columns are written. The joined reads show the new type only
    // once an applicability row with a matching intervalTypeId exists.
    driver.execute(-1227241069, """INSERT INTO rateIntervalType(id, groupingId, unitCost, severity)
        |VALUES (?, ?, ?, ?)""".trimMargin(), 4) {
          this.bindLong(1, rateIntervalType.id.toLong())
          this.bindLong(2, rateIntervalType.groupingId.toLong())
          this.bindDouble(3, rateIntervalType.unitCost)
          this.bindLong(4, rateIntervalType.severity.toLong())
        }
    // Both lists are notified because both reads select from rateIntervalType.
    notifyQueries(-1227241069) { database.rateIntervalTypeQueries.allRateIntervalTypes + database.rateIntervalTypeQueries.byId }
  }

  override fun deleteAll() {
    // Only rateIntervalType rows are removed here. Afterwards both joined reads return no rows,
    // because no type id is left to match.
    driver.execute(-1951241508, """DELETE FROM rateIntervalType""", 0)
    notifyQueries(-1951241508) { database.rateIntervalTypeQueries.allRateIntervalTypes + database.rateIntervalTypeQueries.byId }
  }

  internal inner class ById<out T : Any>(
    val id: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(byId, mapper) {
    /**
     * Called on first execution and again after each notification, binding the stored id to ?1.
     * The IN with one value matches that id, and can still return several rows if the type has
     * several applicability rows.
     */
    override fun execute(): SqlCursor {
      return driver.executeQuery(771707180, """SELECT *
      |FROM rateIntervalType
      |JOIN applicability ON rateIntervalType.id = applicability.intervalTypeId
      |WHERE rateIntervalType.id IN (?1)""".trimMargin(), 1) {
        this.bindLong(1, id.toLong())
      }
    }

    /**
     * Names the query by its .sq file and label.
     */
    override fun toString(): String = "RateIntervalType.sq:byId"
  }
}
