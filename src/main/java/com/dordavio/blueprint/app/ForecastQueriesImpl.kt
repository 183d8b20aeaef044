package com.dordavio.blueprint.app

import com.dordavio.blueprint.Forecast
import com.dordavio.blueprint.ForecastForThing
import com.dordavio.blueprint.ForecastQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Forecasts are stored per interval (granularity name) and thing; each write notifies both reads.
 */
internal class ForecastQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ForecastQueries {
  internal val forecastForThing: MutableList<Query<*>> = copyOnWriteList()

  internal val select: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> forecastForThing(
    interval: String,
    thingUuid: String,
    mapper: (interval: String, timestamp: String, thingUuid: String, totalUnit: Double,
        cost: Double?, uuid: String, category: String, type: String, name: String?,
        minimumGranularityType: String?, fuelType: String, siteId: Int) -> T
  ): Query<T> = ForecastForThing(interval, thingUuid) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getDouble(4),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getLong(11)!!.toInt()
    )
  }

  override fun forecastForThing(interval: String, thingUuid: String):
      Query<com.dordavio.blueprint.ForecastForThing> = forecastForThing(interval, thingUuid) {
      interval_, timestamp, thingUuid_, totalUnit, cost, uuid, category, type, name,
      minimumGranularityType, fuelType, siteId ->
    com.dordavio.blueprint.ForecastForThing.Impl(
      interval_,
      timestamp,
      thingUuid_,
      totalUnit,
      cost,
      uuid,
      category,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId
    )
  }

  override fun <T : Any> select(interval: String, mapper: (interval: String, timestamp: String,
      thingUuid: String, totalUnit: Double, cost: Double?) -> T): Query<T> =
      Select(interval) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getDouble(3)!!,
      cursor.getDouble(4)
    )
  }

  override fun select(interval: String): Query<Forecast> = select(interval) { interval_, timestamp,
      thingUuid, totalUnit, cost ->
    Forecast.Impl(
      interval_,
      timestamp,
      thingUuid,
      totalUnit,
      cost
    )
  }

  override fun delete(interval: String) {
    driver.execute(243772280, """
    |DELETE FROM forecast
    |WHERE interval = ?1
    """.trimMargin(), 1) {
      bindString(1, interval)
    }
    notifyQueries(243772280) { database.forecastQueries.select +
        database.forecastQueries.forecastForThing }
  }

  override fun insert(forecast: Forecast) {
    driver.execute(-245806838, """
    |INSERT INTO forecast(interval, timestamp, thingUuid, totalUnit, cost)
    |VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      bindString(1, forecast.interval)
      bindString(2, forecast.timestamp)
      bindString(3, forecast.thingUuid)
      bindDouble(4, forecast.totalUnit)
      bindDouble(5, forecast.cost)
    }
    notifyQueries(-245806838) { database.forecastQueries.select +
        database.forecastQueries.forecastForThing }
  }

  override fun deleteAll() {
    driver.execute(1738046842, """DELETE FROM forecast""", 0)
    notifyQueries(1738046842) { database.forecastQueries.select +
        database.forecastQueries.forecastForThing }
  }

  private inner class ForecastForThing<out T : Any>(
    @JvmField
    val interval: String,
    @JvmField
    val thingUuid: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(forecastForThing, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-729611351, """
    |SELECT *
    |FROM forecast
    |JOIN thing ON forecast.thingUuid = thing.uuid
    |WHERE interval = ?1
    |AND forecast.thingUuid = ?2
    """.trimMargin(), 2) {
      bindString(1, interval)
      bindString(2, thingUuid)
    }

    override fun toString(): String = "Forecast.sq:forecastForThing"
  }

  private inner class Select<out T : Any>(
    @JvmField
    val interval: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(select, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(2137472319, """
    |SELECT *
    |FROM forecast
    |WHERE interval = ?1
    """.trimMargin(), 1) {
      bindString(1, interval)
    }

    override fun toString(): String = "Forecast.sq:select"
  }
}
