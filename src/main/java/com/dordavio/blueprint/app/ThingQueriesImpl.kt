package com.dordavio.blueprint.app

import com.dordavio.blueprint.Thing
import com.dordavio.blueprint.ThingQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Writes to thing notify every query that joins thing as well as allForSite.
 */
internal class ThingQueriesImpl(
  private val database: DBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ThingQueries {
  internal val allForSite: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> allForSite(siteId: Int, mapper: (
    uuid: String,
    category: String,
    type: String,
    name: String?,
    minimumGranularityType: String?,
    fuelType: String,
    siteId: Int
  ) -> T): Query<T> = AllForSite(siteId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getLong(6)!!.toInt()
    )
  }

  override fun allForSite(siteId: Int): Query<Thing> = allForSite(siteId) { uuid, category, type,
      name, minimumGranularityType, fuelType, siteId_ ->
    Thing.Impl(
      uuid,
      category,
      type,
      name,
      minimumGranularityType,
      fuelType,
      siteId_
    )
  }

  override fun insert(thing: Thing) {
    driver.execute(-586848379, """
    |INSERT INTO thing(uuid, category, type, name, minimumGranularityType, fuelType, siteId)
    |VALUES (?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 7) {
      bindString(1, thing.uuid)
      bindString(2, thing.category)
      bindString(3, thing.type)
      bindString(4, thing.name)
      bindString(5, thing.minimumGranularityType)
      bindString(6, thing.fuelType)
      bindLong(7, thing.siteId.toLong())
    }
    notifyQueries(-586848379) { database.thingQueries.allForSite +
        database.forecastQueries.forecastForThing +
        database.minuteUsageQueries.selectBetween +
        database.minuteUsageQueries.selectBetweenWhereThingUuid +
        database.minuteUsageQueries.selectNonWholeHomeBetween +
        database.minuteUsageQueries.latest +
        database.minuteUsageQueries.latestForThingCategory +
        database.minuteUsageQueries.earliest +
        database.minuteUsageQueries.earliestForThingCategory +
        database.minuteUsageQueries.hasAnyBetween +
        database.minuteUsageQueries.hasNonWholeHomeBetween +
        database.minuteUsageQueries.selectAll +
        database.minuteUsageQueries.latestNonWholeHome +
        database.hourlyUsageQueries.selectBetween +
        database.hourlyUsageQueries.selectBetweenWhereThingUuid +
        database.hourlyUsageQueries.selectNonWholeHomeBetween +
        database.hourlyUsageQueries.latest +
        database.hourlyUsageQueries.latestForThingCategory +
        database.hourlyUsageQueries.earliest +
        database.hourlyUsageQueries.earliestForThingCategory +
        database.hourlyUsageQueries.hasAnyBetween +
        database.intervalUsageQueries.selectBetween +
        database.intervalUsageQueries.selectBetweenWhereThingUuid +
        database.intervalUsageQueries.selectNonWholeHomeBetween +
        database.intervalUsageQueries.latest +
        database.intervalUsageQueries.latestForThingCategory +
        database.intervalUsageQueries.earliest +
        database.intervalUsageQueries.earliestForThingCategory +
        database.intervalUsageQueries.hasAnyBetween +
        database.dailyUsageQueries.selectBetween +
        database.dailyUsageQueries.selectBetweenWhereThingUuid +
        database.dailyUsageQueries.selectNonWholeHomeBetween +
        database.dailyUsageQueries.latest +
        database.dailyUsageQueries.latestForThingCategory +
        database.dailyUsageQueries.earliest +
        database.dailyUsageQueries.earliestForThingCategory +
        database.dailyUsageQueries.hasAnyBetween +
        database.dailyUsageQueries.hasAnyNegativeWholeHomeData +
        database.weeklyUsageQueries.selectBetween +
        database.weeklyUsageQueries.selectBetweenWhereThingUuid +
        database.weeklyUsageQueries.selectNonWholeHomeBetween +
        database.weeklyUsageQueries.latest +
        database.weeklyUsageQueries.latestForThingCategory +
        database.weeklyUsageQueries.earliest +
        database.weeklyUsageQueries.earliestForThingCategory +
        database.weeklyUsageQueries.hasAnyBetween +
        database.monthlyUsageQueries.selectBetween +
        database.monthlyUsageQueries.selectBetweenWhereThingUuid +
        database.monthlyUsageQueries.selectNonWholeHomeBetween +
        database.monthlyUsageQueries.latest +
        database.monthlyUsageQueries.latestForThingCategory +
        database.monthlyUsageQueries.earliest +
        database.monthlyUsageQueries.earliestForThingCategory +
        database.monthlyUsageQueries.hasAnyBetween +
        database.monthlyUsageQueries.hasAnyNegativeWholeHomeData +
        database.billingUsageQueries.selectBetween +
        database.billingUsageQueries.selectBetweenWhereThingUuid +
        database.billingUsageQueries.selectNonWholeHomeBetween +
        database.billingUsageQueries.latest +
        database.billingUsageQueries.latestForThingCategory +
        database.billingUsageQueries.earliest +
        database.billingUsageQueries.earliestForThingCategory +
        database.billingUsageQueries.hasAnyBetween }
  }

  override fun deleteAll() {
    driver.execute(-466930408, """DELETE FROM thing""", 0)
    notifyQueries(-466930408) { database.thingQueries.allForSite +
        database.forecastQueries.forecastForThing +
        database.minuteUsageQueries.selectBetween +
        database.minuteUsageQueries.selectBetweenWhereThingUuid +
        database.minuteUsageQueries.selectNonWholeHomeBetween +
        database.minuteUsageQueries.latest +
        database.minuteUsageQueries.latestForThingCategory +
        database.minuteUsageQueries.earliest +
        database.minuteUsageQueries.earliestForThingCategory +
        database.minuteUsageQueries.hasAnyBetween +
        database.minuteUsageQueries.hasNonWholeHomeBetween +
        database.minuteUsageQueries.selectAll +
        database.minuteUsageQueries.latestNonWholeHome +
        database.hourlyUsageQueries.selectBetween +
        database.hourlyUsageQueries.selectBetweenWhereThingUuid +
        database.hourlyUsageQueries.selectNonWholeHomeBetween +
        database.hourlyUsageQueries.latest +
        database.hourlyUsageQueries.latestForThingCategory +
        database.hourlyUsageQueries.earliest +
        database.hourlyUsageQueries.earliestForThingCategory +
        database.hourlyUsageQueries.hasAnyBetween +
        database.intervalUsageQueries.selectBetween +
        database.intervalUsageQueries.selectBetweenWhereThingUuid +
        database.intervalUsageQueries.selectNonWholeHomeBetween +
        database.intervalUsageQueries.latest +
        database.intervalUsageQueries.latestForThingCategory +
        database.intervalUsageQueries.earliest +
        database.intervalUsageQueries.earliestForThingCategory +
        database.intervalUsageQueries.hasAnyBetween +
        database.dailyUsageQueries.selectBetween +
        database.dailyUsageQueries.selectBetweenWhereThingUuid +
        database.dailyUsageQueries.selectNonWholeHomeBetween +
        database.dailyUsageQueries.latest +
        database.dailyUsageQueries.latestForThingCategory +
        database.dailyUsageQueries.earliest +
        database.dailyUsageQueries.earliestForThingCategory +
        database.dailyUsageQueries.hasAnyBetween +
        database.dailyUsageQueries.hasAnyNegativeWholeHomeData +
        database.weeklyUsageQueries.selectBetween +
        database.weeklyUsageQueries.selectBetweenWhereThingUuid +
        database.weeklyUsageQueries.selectNonWholeHomeBetween +
        database.weeklyUsageQueries.latest +
        database.weeklyUsageQueries.latestForThingCategory +
        database.weeklyUsageQueries.earliest +
        database.weeklyUsageQueries.earliestForThingCategory +
        database.weeklyUsageQueries.hasAnyBetween +
        database.monthlyUsageQueries.selectBetween +
        database.monthlyUsageQueries.selectBetweenWhereThingUuid +
        database.monthlyUsageQueries.selectNonWholeHomeBetween +
        database.monthlyUsageQueries.latest +
        database.monthlyUsageQueries.latestForThingCategory +
        database.monthlyUsageQueries.earliest +
        database.monthlyUsageQueries.earliestForThingCategory +
        database.monthlyUsageQueries.hasAnyBetween +
        database.monthlyUsageQueries.hasAnyNegativeWholeHomeData +
        database.billingUsageQueries.selectBetween +
        database.billingUsageQueries.selectBetweenWhereThingUuid +
        database.billingUsageQueries.selectNonWholeHomeBetween +
        database.billingUsageQueries.latest +
        database.billingUsageQueries.latestForThingCategory +
        database.billingUsageQueries.earliest +
        database.billingUsageQueries.earliestForThingCategory +
        database.billingUsageQueries.hasAnyBetween }
  }

  private inner class AllForSite<out T : Any>(
    @JvmField
    val siteId: Int,
    mapper: (SqlCursor) -> T
  ) : Query<T>(allForSite, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1919095989, """
    |SELECT *
    |FROM thing
    |WHERE siteId = ?1
    """.trimMargin(), 1) {
      bindLong(1, siteId.toLong())
    }

    override fun toString(): String = "Thing.sq:allForSite"
  }
}
