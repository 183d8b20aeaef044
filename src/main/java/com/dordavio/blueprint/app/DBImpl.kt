/*
 * Defines the database entry object and its schema. The outer class holds one queries object per
 * table group, and a nested schema object builds every table on a fresh database. Each queries
 * object gets the same driver and this instance, so it can reach the listener lists of the queries
 * objects through this object, as the granularity type queries do after each write. The schema
 * reports version 1, and its create step runs one CREATE TABLE statement per table in a fixed
 * order. Every table's primary key uses ON CONFLICT REPLACE, so an insert that repeats a key
 * overwrites the old row instead of failing.
 */
package com.dordavio.blueprint.app

import com.dordavio.blueprint.DB
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Inherits transaction handling from TransacterImpl over the given driver. The queries objects
 * below are created eagerly, in declaration order, while this instance is being constructed.
 */
internal class DBImpl(driver: SqlDriver) : TransacterImpl(driver), DB {
  /**
   * Passing this lets a queries object look up other queries objects' listener lists when it
   * notifies after a write.
   */
  override val applicabilityQueries: ApplicabilityQueriesImpl = ApplicabilityQueriesImpl(this,
      driver)

  override val billingUsageQueries: BillingUsageQueriesImpl = BillingUsageQueriesImpl(this,
      driver)

  override val costContainerQueries: CostContainerQueriesImpl = CostContainerQueriesImpl(this,
      driver)

  override val dailyUsageQueries: DailyUsageQueriesImpl = DailyUsageQueriesImpl(this, driver)

  override val forecastQueries: ForecastQueriesImpl = ForecastQueriesImpl(this, driver)

  override val granularityTypeQueries: GranularityTypeQueriesImpl = GranularityTypeQueriesImpl(
      this, driver)

  override val hourlyUsageQueries: HourlyUsageQueriesImpl = HourlyUsageQueriesImpl(this, driver)

  override val intervalUsageQueries: IntervalUsageQueriesImpl = IntervalUsageQueriesImpl(this,
      driver)

  override val minuteUsageQueries: MinuteUsageQueriesImpl = MinuteUsageQueriesImpl(this, driver)

  override val monthlyUsageQueries: MonthlyUsageQueriesImpl = MonthlyUsageQueriesImpl(this,
      driver)

  override val rateGroupQueries: RateGroupQueriesImpl = RateGroupQueriesImpl(this, driver)

  override val rateIntervalTypeQueries: RateIntervalTypeQueriesImpl = RateIntervalTypeQueriesImpl(
      this, driver)

  override val thingQueries: ThingQueriesImpl = ThingQueriesImpl(this, driver)

  override val thingAssociationQueries: ThingAssociationQueriesImpl = ThingAssociationQueriesImpl(
      this, driver)

  override val thingCategoryQueries: ThingCategoryQueriesImpl = ThingCategoryQueriesImpl(this,
      driver)

  override val thingPropertiesQueries: ThingPropertiesQueriesImpl = ThingPropertiesQueriesImpl(
      this, driver)

  override val thingTypeQueries: ThingTypeQueriesImpl = ThingTypeQueriesImpl(this, driver)

  override val weeklyUsageQueries: WeeklyUsageQueriesImpl = WeeklyUsageQueriesImpl(this, driver)

  /**
   * Exposed through the schema extension property on KClass<DB>. The driver compares version with
   * the version stored in the database to choose between create and migrate.
   */
  internal object Schema : SqlDriver.Schema {
    override val version: Int
      get() = 1

    // Each statement runs with no cache identifier and zero bind arguments because this SQL runs
    // only once. trimMargin strips the leading '|' from each line of the statement.
    override fun create(driver: SqlDriver) {
      // The key covers both timestamps and both uuids, so one source and target pair can have
      // several rows that differ in their association times.
      driver.execute(null, """
          |CREATE TABLE thingAssociations(
          |    associationDateTime TEXT NOT NULL,
          |    dissociationDateTime TEXT,
          |    sourceUuid TEXT NOT NULL,
          |    targetUuid TEXT NOT NULL,
          |    PRIMARY KEY(associationDateTime, dissociationDateTime, sourceUuid, targetUuid) ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
      // Holds one row per thing per startTime, and totalUnit and cost may be null. Inserting the
      // same startTime and thingUuid again replaces the earlier totals. The daily, monthly,
      // billing, interval, minute and weekly tables below use this same layout. Under SQLite a
      // foreign key may name the thing table before that table is created.
      driver.execute(null, """
          |CREATE TABLE hourlyUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      // timestamp is not part of the key, so a new forecast for the same interval and thing
      // replaces the old one whatever its timestamp. For example, inserting t1 and then t2 for one
      // interval and one thing leaves only the t2 row. Unlike the usage tables, this table
      // declares no foreign key to thing.
      driver.execute(null, """
          |CREATE TABLE forecast (
          |    interval TEXT NOT NULL,
          |    timestamp TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL NOT NULL,
          |    cost REAL,
          |    PRIMARY KEY(interval, thingUuid) ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE dailyUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      // The five-column key keeps rows apart by rate grouping, interval type and granularity. Two
      // rows with the same timestamp and thing that differ only in granularity are both kept.
      driver.execute(null, """
          |CREATE TABLE costContainer(
          |    timestamp TEXT NOT NULL,
          |    cost REAL,
          |    totalUnit REAL,
          |    intervalTypeId INTEGER NOT NULL,
          |    rateGroupingId INTEGER NOT NULL,
          |    granularity TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    PRIMARY KEY(timestamp, thingUuid, rateGroupingId, intervalTypeId, granularity) ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE monthlyUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      // This table is keyed by an integer id, so inserting an existing id replaces its name.
      driver.execute(null, """
          |CREATE TABLE granularityType (
          |    id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE thingType (
          |    id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    name TEXT NOT NULL,
          |    granularity TEXT,
          |    defaultColor TEXT,
          |    defaultIcon TEXT,
          |    fuelType TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE billingUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      // Keyed by intervalTypeId, which rateIntervalType.id references, so each rate interval type
      // has at most one applicability row.
      driver.execute(null, """
          |CREATE TABLE applicability (
          |    intervalTypeId INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    start REAL NOT NULL,
          |    end REAL NOT NULL,
          |    units INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE intervalUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE minuteUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE rateGroup(
          |    id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL,
          |    colorCode TEXT
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE thingCategory (
          |    id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    name TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Its id is also the foreign key into applicability, which makes the two tables one-to-one
      // on that id.
      driver.execute(null, """
          |CREATE TABLE rateIntervalType (
          |    id INTEGER NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    groupingId INTEGER NOT NULL,
          |    unitCost REAL NOT NULL,
          |    severity INTEGER NOT NULL,
          |    FOREIGN KEY(id) REFERENCES applicability(intervalTypeId)
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE weeklyUsage (
          |    startTime TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    totalUnit REAL,
          |    cost REAL,
          |    PRIMARY KEY(startTime, thingUuid) ON CONFLICT REPLACE,
          |    FOREIGN KEY (thingUuid) REFERENCES thing(uuid)
          |)
          """.trimMargin(), 0)
      // Keyed by property id and thing, so a thing holds at most one value per property id, and a
      // new value for the same pair replaces the old one.
      driver.execute(null, """
          |CREATE TABLE thingProperties(
          |    id INTEGER NOT NULL,
          |    value TEXT NOT NULL,
          |    thingUuid TEXT NOT NULL,
          |    PRIMARY KEY(id, thingUuid) ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
      // Created last, and the usage tables' foreign keys point at its uuid column. A repeat insert
      // with the same uuid replaces the whole row.
      driver.execute(null, """
          |CREATE TABLE thing (
          |    uuid TEXT NOT NULL PRIMARY KEY ON CONFLICT REPLACE,
          |    category TEXT NOT NULL,
          |    type TEXT NOT NULL,
          |    name TEXT,
          |    minimumGranularityType TEXT,
          |    fuelType TEXT NOT NULL,
          |    siteId INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
