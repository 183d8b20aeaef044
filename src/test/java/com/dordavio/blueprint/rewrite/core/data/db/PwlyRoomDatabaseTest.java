/*
 * Opens the Room Database named pwlyDB through open(), after either deleting the file or writing
 * an old one by hand with writeOldFile. open() registers the same migration steps as UsageModule,
 * plus destructive fallback. The migration tests compare the version and row counts after opening.
 * The DAO tests store rows and read them back to pin down replace and ignore rules, range bounds
 * and ordering. The last migration test builds Room with every step and no fallback, so any step
 * that leaves a schema Room rejects makes the open fail.
 */
package com.dordavio.blueprint.rewrite.core.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dordavio.blueprint.rewrite.mvi.billing.domain.BillingCycle;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.Usage;
import com.dordavio.blueprint.rewrite.mvi.weather.domain.HourlyWeather;
import com.dordavio.blueprint.rewrite.mvi.weather.domain.Weather;
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType;
import com.dordavio.blueprint.rewrite.usage.domain.ReportType;
import com.dordavio.blueprint.rewrite.usage.domain.Source;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * pwlyDB opened the way UsageModule builds it: created on a fresh install, upgraded from 5 by
 * MIGRATION_5_6, and rebuilt empty from 4, which has no registered step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwlyRoomDatabaseTest {
    private static final String NAME = "pwlyDB";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open() or by the full-chain migration test, and shut in close(); it stays null if a
     * test fails before opening.
     */
    private Database database;

    private Database open() {
        // No step leaves version 4 here, so a file at 4 cannot reach 6 by migrations, and
        // fallbackToDestructiveMigration drops and recreates it. allowMainThreadQueries lets the
        // DAOs be called on the test thread.
        database = Room.databaseBuilder(context, Database.class, NAME)
                .addMigrations(DatabaseKt.getMIGRATION_1_2(), DatabaseKt.getMIGRATION_2_3(),
                        DatabaseKt.getMIGRATION_3_4(), DatabaseKt.getMIGRATION_5_6())
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        return database;
    }

    @After
    public void close() {
        if (database != null) database.close();
    }

    /** Writes a file at the given version with the tables the migrations leave at version 5. */
    private void writeOldFile(int version) {
        context.deleteDatabase(NAME);
        SQLiteDatabase db = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE usage (timestampEpoch INTEGER NOT NULL, usage REAL, deviceUuid TEXT NOT NULL, reportType INTEGER NOT NULL, deviceType INTEGER NOT NULL, source INTEGER NOT NULL, siteId INTEGER NOT NULL, min REAL, PRIMARY KEY(deviceUuid, deviceType, source, reportType, timestampEpoch))");
        db.execSQL("CREATE TABLE usageTarget (fuelTypeId INTEGER NOT NULL, customerId INTEGER NOT NULL, customerSiteID INTEGER NOT NULL, isSet INTEGER NOT NULL, compare INTEGER, created TEXT, actionType INTEGER, targetValue REAL NOT NULL, targetUnit INTEGER, customPercent REAL NOT NULL, PRIMARY KEY(fuelTypeId))");
        db.execSQL("CREATE TABLE weather (dateTime TEXT NOT NULL, icon TEXT, weatherDescription TEXT, highTemp REAL NOT NULL, lowTemp REAL NOT NULL, averageTemp REAL NOT NULL, hourlyWeather TEXT, timestamp INTEGER, reportType INTEGER, PRIMARY KEY(dateTime))");
        db.execSQL("CREATE TABLE billingCycles (cycleDateId INTEGER NOT NULL, start TEXT NOT NULL, `end` TEXT NOT NULL, PRIMARY KEY(cycleDateId))");
        // One usage row and one billing cycle row let the upgrade tests tell a cleared table from
        // a kept one.
        db.execSQL("INSERT INTO usage VALUES (1000, 2.5, 'meter', 1, 2, 0, 7, NULL)");
        db.execSQL("INSERT INTO billingCycles VALUES (4, '2021-01-01', '2021-01-31')");
        // The files for versions 4 and 5 differ only in this number; their tables are the same.
        db.setVersion(version);
        db.close();
    }

    private static int count(SupportSQLiteDatabase db, String table) {
        // The table name is joined into the SQL text, so only the fixed names in these tests pass
        // through it.
        try (Cursor c = db.query("SELECT COUNT(*) FROM " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void freshInstallStoresAndReplacesBillingCycles() {
        context.deleteDatabase(NAME);
        BillingCycleDao dao = open().billingCycleDao();
        dao.store(Arrays.asList(new BillingCycle(1, "2021-01-01", "2021-01-31", true),
                new BillingCycle(2, "2021-02-01", "2021-02-28", true)));
        // Storing id 2 again replaces its row instead of adding one: two rows remain, and id 2
        // holds the later start and end.
        dao.store(Arrays.asList(new BillingCycle(2, "2021-02-02", "2021-03-01", true)));

        List<BillingCycle> all = dao.getAll().blockingGet();
        assertEquals(2, all.size());
        // The order of getAll is not relied on, so the row with id 2 is picked by its id.
        BillingCycle second = all.get(0).getCycleDateId() == 2 ? all.get(0) : all.get(1);
        assertEquals("2021-02-02", second.getStart());
        assertEquals("2021-03-01", second.getEnd());

        dao.deleteAll();
        assertTrue(dao.getAll().blockingGet().isEmpty());
        // A freshly created file is at version 6, the same as an upgraded one.
        assertEquals(6, database.getOpenHelper().getReadableDatabase().getVersion());
    }

    @Test
    public void upgradeFromFiveClearsUsageOnly() {
        writeOldFile(5);
        SupportSQLiteDatabase db = open().getOpenHelper().getWritableDatabase();

        assertEquals(6, db.getVersion());
        // MIGRATION_5_6 empties usage but leaves billingCycles, whose single row keeps its end
        // value.
        assertEquals(0, count(db, "usage"));
        List<BillingCycle> cycles = database.billingCycleDao().getAll().blockingGet();
        assertEquals(1, cycles.size());
        assertEquals("2021-01-31", cycles.get(0).getEnd());
    }

    @Test
    public void upgradeFromFourIsRebuiltEmpty() {
        writeOldFile(4);
        SupportSQLiteDatabase db = open().getOpenHelper().getWritableDatabase();

        assertEquals(6, db.getVersion());
        assertEquals(0, count(db, "usage"));
        // The destructive rebuild empties every table, billing cycles included, unlike the step
        // from 5.
        assertTrue(database.billingCycleDao().getAll().blockingGet().isEmpty());
    }

    @Test
    public void everyMigrationStepTakenByRoomFromOneLeavesTheSchemaItValidates() {
        context.deleteDatabase(NAME);
        SQLiteDatabase old = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
        // The version 1 file holds only a usagedata table; the check at the end shows that the
        // steps remove it.
        old.execSQL("CREATE TABLE usagedata (epoch INTEGER PRIMARY KEY, value REAL)");
        old.setVersion(1);
        old.close();

        // the code's steps, 4 to 5 included, which the app does not register
        database = Room.databaseBuilder(context, Database.class, NAME)
                .addMigrations(DatabaseKt.getMIGRATION_1_2(), DatabaseKt.getMIGRATION_2_3(), DatabaseKt.getMIGRATION_3_4(),
                        DatabaseKt.getMIGRATION_4_5(), DatabaseKt.getMIGRATION_5_6())
                .allowMainThreadQueries()
                .build();
        // Room runs the migrations when the writable database is first opened, then checks the
        // result against its entities. Without a fallback, a step that leaves tables Room rejects
        // makes this open throw.
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        assertEquals(6, db.getVersion());
        database.billingCycleDao().store(Arrays.asList(new BillingCycle(1, "2021-01-01", "2021-01-31", true)));
        assertEquals(1, count(db, "billingCycles"));
        // sqlite_master lists the file's tables, so finding no usagedata row means the steps
        // dropped the old table.
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE name = 'usagedata'")) {
            assertEquals(0, c.getCount());
        }
    }

    private static Usage usage(long epoch, double value) {
        // Every usage made here shares device, report type, device type, site and source, so only
        // the epoch and the value tell rows apart.
        return new Usage(epoch, value, "meter-1", ReportType.BY_DAY, DeviceType.ALL_USAGE, Source.POWER_CORE, 7, null);
    }

    @Test
    public void usageOfAHalfOpenRangeIsReadOldestFirstAndReplacedByKey() {
        context.deleteDatabase(NAME);
        UsageDao dao = open().usageDao();
        dao.insertAll(Arrays.asList(usage(3000, 3.0), usage(1000, 1.0), usage(2000, 2.0), usage(4000, 4.0)));
        // Reinserting epoch 2000 with value 2.5 replaces the stored 2.0 instead of adding a row.
        dao.insertAll(Arrays.asList(usage(2000, 2.5)));

        // The range 2000 to 4000 includes its start and excludes its end. It leaves out 1000 and
        // 4000, so two rows come back, sorted by epoch although they were inserted out of order.
        List<Usage> range = dao.get(ReportType.BY_DAY, DeviceType.ALL_USAGE, "meter-1", 2000, 4000, Source.POWER_CORE).blockingGet();
        assertEquals(2, range.size());
        assertEquals(Arrays.asList(2000L, 3000L), Arrays.asList(range.get(0).getTimestampEpoch(), range.get(1).getTimestampEpoch()));
        assertEquals(2.5, range.get(0).getValue(), 0.0);
        // Source is part of the filter: the same range under another source finds nothing.
        assertTrue(dao.get(ReportType.BY_DAY, DeviceType.ALL_USAGE, "meter-1", 2000, 4000, Source.MQTT).blockingGet().isEmpty());
    }

    private static Weather weather(String date, long timestamp, double high) {
        return new Weather(date, "sun", "Clear", high, 20.0, 30.0,
                Arrays.asList(new HourlyWeather(0, "sun", 25.0), new HourlyWeather(1, "moon", 24.0)), timestamp, ReportType.BY_DAY);
    }

    @Test
    public void weatherOfARangeKeepsItsHoursAndTheFirstRowOfADate() {
        context.deleteDatabase(NAME);
        WeatherDao dao = open().weatherDao();
        dao.insertAll(Arrays.asList(weather("2021-01-01", 100, 40.0), weather("2021-01-02", 200, 41.0), weather("2021-01-03", 300, 42.0)));
        dao.insertAll(Arrays.asList(weather("2021-01-02", 200, 45.0)));

        // Bounds 150 and 300 take the rows at 200 and 300 but not the one at 100, so here the end
        // is included, unlike the usage range.
        List<Weather> range = dao.getWeather(150, 300, ReportType.BY_DAY).blockingGet();
        assertEquals(2, range.size());
        // the impl inserts OR IGNORE: a date already stored keeps its row
        assertEquals(41.0, range.get(0).getHighTemp(), 0.0);
        // The hourly list is stored with its row and comes back with equal entries in the same
        // order.
        assertEquals(new HourlyWeather(1, "moon", 24.0), range.get(0).getHourlyWeather().get(1));
        // earliestWeather gives the row with the first date, even though that row lies outside the
        // range read above.
        assertEquals("2021-01-01", dao.earliestWeather(ReportType.BY_DAY).blockingGet().getDateTime());
    }
}
