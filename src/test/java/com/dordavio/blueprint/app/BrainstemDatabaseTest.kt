/*
 * Exercises the generated DB over a real SQLite file, opened the way the app's usage module opens
 * it. Each test opens a new driver and seeds three things; usage, forecast and rate rows are read
 * back through queries that join their thing or applicability rows. Assertions pin the query
 * rules: inclusive date bounds, the site filter, replacement on a repeated key, skipping of null
 * usage, per-table deletes, and which writes notify a live query. The driver is closed after every
 * test.
 */
package com.dordavio.blueprint.app

import android.app.Application
import com.dordavio.blueprint.Applicability
import com.dordavio.blueprint.DB
import com.dordavio.blueprint.DailyUsage
import com.dordavio.blueprint.Forecast
import com.dordavio.blueprint.HourlyUsage
import com.dordavio.blueprint.MonthlyUsage
import com.dordavio.blueprint.RateIntervalType
import com.dordavio.blueprint.Thing
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * brainstem4.db as UsageModule opens it: the schema is created on a fresh install, usage rows join
 * their thing, keys replace rows, and writes re-run the live queries that read the table.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrainstemDatabaseTest {
    private lateinit var driver: AndroidSqliteDriver
    private lateinit var db: DB

    /**
     * Two things are on site 7 and one is on site 8, so the site-filtered queries show their
     * filter through otherSite.
     */
    private val meter = Thing.Impl("m-1", "Whole Home Meter", "ElectricMeter", null, "minute", "electric", 7)
    private val plug = Thing.Impl("p-1", "Plug", "SmartPlug", "Lamp", null, "electric", 7)
    private val otherSite = Thing.Impl("o-1", "Whole Home Meter", "ElectricMeter", null, null, "gas", 8)

    @Before
    fun open() {
        // The driver creates DB.Schema when the named file has no schema yet, which is the
        // fresh-install path.
        driver = AndroidSqliteDriver(DB.Schema, RuntimeEnvironment.getApplication(), "brainstem4.db")
        db = DB(driver)
        // Usage rows come back through a join on their thing, so the things are in place before
        // any test writes usage.
        listOf(meter, plug, otherSite).forEach { db.thingQueries.insert(it) }
    }

    @After
    fun close() = driver.close()

    @Test
    fun dailyRangeJoinsThingsOfTheSite() {
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-01", "m-1", 12.5, 1.5))
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-15", "p-1", null, null))
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-16", "m-1", 3.0, null))
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-10", "o-1", 9.0, null))

        // Site 7 with inclusive bounds returns the meter row at the range's start and the plug row
        // at its end. The meter row one day past the end drops out, and so does the o-1 row inside
        // the range, because its thing is on site 8.
        val rows = db.dailyUsageQueries.selectBetween(7, "2021-03-01", "2021-03-15").executeAsList()

        assertEquals(listOf("2021-03-01", "2021-03-15"), rows.map { it.startTime }.sorted())
        val first = rows.first { it.thingUuid == "m-1" }
        assertEquals(12.5, first.totalUnit!!, 0.0)
        assertEquals("Whole Home Meter", first.category)
        assertEquals("ElectricMeter", first.type)
        // name comes from the joined thing row, and the meter's is null.
        assertNull(first.name)
        assertEquals("minute", first.minimumGranularityType)
        assertEquals("electric", first.fuelType)
        assertEquals(7, first.siteId)
        assertEquals("Lamp", rows.first { it.thingUuid == "p-1" }.name)

        // Adds a thing filter to the same range, so only the plug's row comes back.
        val onePlug = db.dailyUsageQueries.selectBetweenWhereThingUuid(7, "2021-03-01", "2021-03-31", "p-1").executeAsList()
        assertEquals(listOf("p-1"), onePlug.map { it.uuid })
    }

    @Test
    fun sameStartAndThingReplacesTheRow() {
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-01", "m-1", 1.0, null))
        // Same start time and thing, so this row replaces the first one whole: cost goes from null
        // to 0.3 and totalUnit goes from 1.0 to 2.0.
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-01", "m-1", 2.0, 0.3))

        val rows = db.dailyUsageQueries.selectBetween(7, "2021-03-01", "2021-03-01").executeAsList()
        assertEquals(1, rows.size)
        assertEquals(2.0, rows[0].totalUnit!!, 0.0)
        assertEquals(0.3, rows[0].cost!!, 0.0)
    }

    @Test
    fun latestAndEarliestSkipRowsWithoutUsage() {
        // On an empty table hasAnyNotNull is false, and earliest yields no row instead of
        // throwing.
        assertFalse(db.dailyUsageQueries.hasAnyNotNull().executeAsOne())
        assertNull(db.dailyUsageQueries.earliest().executeAsOneOrNull())

        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-01-01", "m-1", null, null))
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-02-01", "m-1", 4.0, null))
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-01", "m-1", 5.0, null))
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-04-01", "m-1", null, null))

        // The all-null rows at both ends are skipped. latest returns the third row, the last one
        // with usage, and earliest returns the second.
        assertEquals("2021-03-01", db.dailyUsageQueries.latest(7).executeAsOne().startTime)
        assertEquals("2021-02-01", db.dailyUsageQueries.earliest().executeAsOne().startTime)
        // The bound is inclusive: true from the third row's own start, false one day later.
        assertTrue(db.dailyUsageQueries.hasAnyNotNullAfter("2021-03-01").executeAsOne())
        assertFalse(db.dailyUsageQueries.hasAnyNotNullAfter("2021-03-02").executeAsOne())
        // Unlike the others, hasAnyBetween counts the fourth row even though its values are null.
        assertTrue(db.dailyUsageQueries.hasAnyBetween(7, "2021-04-01", "2021-04-30").executeAsOne())
    }

    @Test
    fun deleteBetweenKeepsRowsOutsideTheRange() {
        listOf("2021-03-01", "2021-03-02", "2021-03-03").forEach {
            db.dailyUsageQueries.insert(DailyUsage.Impl(it, "m-1", 1.0, null))
        }
        // Both bounds are inclusive, so the second and third days go and the first stays.
        db.dailyUsageQueries.deleteBetween("2021-03-02", "2021-03-03")

        val left = db.dailyUsageQueries.selectBetween(7, "2021-01-01", "2021-12-31").executeAsList()
        assertEquals(listOf("2021-03-01"), left.map { it.startTime })
    }

    @Test
    fun monthlyDeleteBetweenClearsMonthlyRowsOnly() {
        // The hourly and monthly rows share a start and thing, so the result shows that the delete
        // touches only its own table.
        db.hourlyUsageQueries.insert(HourlyUsage.Impl("2021-03-01", "m-1", 1.0, null))
        db.monthlyUsageQueries.insert(MonthlyUsage.Impl("2021-03-01", "m-1", 30.0, null))

        db.monthlyUsageQueries.deleteBetween("2021-03-01", "2021-03-31")

        assertTrue(db.monthlyUsageQueries.selectBetween(7, "2021-01-01", "2021-12-31").executeAsList().isEmpty())
        assertEquals(1, db.hourlyUsageQueries.selectBetween(7, "2021-01-01", "2021-12-31").executeAsList().size)
    }

    @Test
    fun writeNotifiesLiveQueries() {
        val query = db.dailyUsageQueries.selectBetween(7, "2021-03-01", "2021-03-31")
        // Counts notifications, not rows.
        var changes = 0
        query.addListener(object : Query.Listener {
            override fun queryResultsChanged() {
                changes++
            }
        })
        db.dailyUsageQueries.insert(DailyUsage.Impl("2021-03-05", "m-1", 1.0, null))
        db.thingQueries.insert(meter.copy(name = "Meter"))
        // Three writes but two changes: the usage insert and the thing insert both touch tables
        // that the query reads, while the monthly delete touches neither.
        db.monthlyUsageQueries.deleteAll()

        assertEquals(2, changes)
        // The join reads the thing's current row, so the renamed meter shows through the existing
        // usage row.
        assertEquals("Meter", query.executeAsOne().name)
    }

    @Test
    fun forecastIsKeyedByIntervalAndThing() {
        db.forecastQueries.insert(Forecast.Impl("day", "2021-03-01", "m-1", 10.0, null))
        db.forecastQueries.insert(Forecast.Impl("day", "2021-03-02", "m-1", 11.0, 1.1))
        // The key is interval plus thing. The second "day" row replaces the first despite its
        // different timestamp, while "month" stays a separate row.
        db.forecastQueries.insert(Forecast.Impl("month", "2021-03-01", "m-1", 300.0, null))

        val day = db.forecastQueries.select("day").executeAsList()
        assertEquals(1, day.size)
        assertEquals("2021-03-02", day[0].timestamp)
        assertEquals(11.0, day[0].totalUnit, 0.0)

        val joined = db.forecastQueries.forecastForThing("month", "m-1").executeAsOne()
        assertEquals("Whole Home Meter", joined.category)
        assertEquals(300.0, joined.totalUnit, 0.0)

        // Clears the given interval and leaves "month" untouched.
        db.forecastQueries.delete("day")
        assertTrue(db.forecastQueries.select("day").executeAsList().isEmpty())
        assertEquals(1, db.forecastQueries.select("month").executeAsList().size)
    }

    @Test
    fun rateIntervalTypesJoinTheirApplicability() {
        db.rateIntervalTypeQueries.insert(RateIntervalType.Impl(3, 8, 0.12, 2))
        db.rateIntervalTypeQueries.insert(RateIntervalType.Impl(4, 8, 0.20, 1))
        // Only type 3 gets an applicability row. The listing drops type 4, as an inner join would,
        // and intervalTypeId ties type 3 to its row.
        db.applicabilityQueries.insert(Applicability.Impl(3, 7.0, 19.0, 2))

        val all = db.rateIntervalTypeQueries.allRateIntervalTypes().executeAsList()
        assertEquals(1, all.size)
        with(all[0]) {
            assertEquals(3, id)
            assertEquals(8, groupingId)
            assertEquals(0.12, unitCost, 0.0)
            assertEquals(3, intervalTypeId)
            assertEquals(7.0, start, 0.0)
            assertEquals(19.0, end, 0.0)
            assertEquals(2, units)
        }
        db.applicabilityQueries.deleteAll()
        // Emptying applicability empties the listing, although the rate type rows were never
        // deleted.
        assertTrue(db.rateIntervalTypeQueries.allRateIntervalTypes().executeAsList().isEmpty())
    }

    @Test
    fun thingsAreListedPerSite() {
        // allForSite(7) leaves out o-1, which is on site 8.
        assertEquals(setOf("m-1", "p-1"), db.thingQueries.allForSite(7).executeAsList().map { it.uuid }.toSet())
        db.thingQueries.deleteAll()
        assertTrue(db.thingQueries.allForSite(7).executeAsList().isEmpty())
    }
}
