/*
 * Runs the content provider over a real SQLite file and checks the usage data from both sides.
 * Rows go in through the ContentResolver's bulkInsert, as a sync would send them, and come back
 * through the static Queries helpers or a resolver query. Further tests cover a per-site clear,
 * logout, a scale lookup cached in the background, and upgrades from hand-built version 10 and
 * version 1 files. openProvider has to run after any old file is in place, because opening the
 * provider is what upgrades it.
 */
package com.dordavio.blueprint.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * dordavio.db behind PwlyProvider: usage rows go in through the provider as the history sync
 * writes them, are read back by Queries, replace rows with the same key, and survive an upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwlyProviderTest {
    /**
     * Every row built by usage() carries these ids, so reads for SITE + 1 show the site filter.
     */
    private static final int CUSTOMER = 11;
    private static final int SITE = 22;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * One hourly electric-meter row with valid data; callers overwrite reportType or
     * customerSiteId afterwards.
     */
    private static ContentValues usage(long epoch, double value) {
        ContentValues values = new ContentValues();
        values.put("epochMillis", epoch);
        values.put("customerId", CUSTOMER);
        values.put("customerSiteId", SITE);
        values.put("usageValue", value);
        values.put("deviceType", Type.ELECTRIC_METER.getInternalId());
        values.put("reportType", ReportType.HOURLY.getId());
        values.put("validData", 1);
        return values;
    }

    private int bulkInsert(ContentValues... values) {
        // Returns the insert count that the provider reports, which can differ from the number of
        // rows that end up stored.
        return context.getContentResolver().bulkInsert(DataContract.UsageData.CONTENT_URI, values);
    }

    private void openProvider() {
        // init runs before the provider is registered, and after any hand-built old file has been
        // written, so the provider opens that file.
        PwlyProvider.init(context);
        Robolectric.setupContentProvider(PwlyProvider.class, DataContract.CONTENT_AUTHORITY);
    }

    private static boolean tableExists(String table) {
        // sqlite_master also lists indexes, so this matches usage_index as well as tables.
        try (Cursor c = PwlyProvider.getBriteDb().query(
                "SELECT name FROM sqlite_master WHERE name = ?", table)) {
            return c.getCount() > 0;
        }
    }

    @Test
    public void syncedUsageIsReadBackAndReplacedByKey() {
        openProvider();
        // Three distinct epochs give three inserts. Sending 7,200,000 again counts one insert but
        // still leaves three rows, with that row's value now 4.0.
        assertEquals(3, bulkInsert(usage(3_600_000L, 1.5), usage(7_200_000L, 2.5), usage(10_800_000L, 0.0)));
        assertEquals(1, bulkInsert(usage(7_200_000L, 4.0)));

        assertEquals(3, (int) Queries.getUsageCount(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));
        assertEquals(0, (int) Queries.getUsageCount(CUSTOMER, SITE + 1, Type.ELECTRIC_METER, ReportType.HOURLY));
        UsageQueryResult newest = Queries.getNewestUsageResult(CUSTOMER, SITE, Type.ELECTRIC_METER);
        // Newest is chosen by epoch, so the 10,800,000 row wins although its value is 0.0.
        assertEquals(10_800_000L, newest.getEpoch());

        try (Cursor c = context.getContentResolver().query(DataContract.UsageData.CONTENT_URI,
                new String[]{"usageValue"}, "epochMillis = ?", new String[]{"7200000"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(4.0, c.getDouble(0), 0.0);
        }
    }

    @Test
    public void clearingUsageOfTypeKeepsOtherSites() {
        openProvider();
        ContentValues otherSite = usage(3_600_000L, 2.5);
        otherSite.put("customerSiteId", SITE + 1);
        bulkInsert(usage(3_600_000L, 1.5), otherSite);

        // Clears by customer, site, device type and report type, so the SITE + 1 row survives.
        assertTrue(Queries.clearUsageOfType(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));

        assertEquals(0, (int) Queries.getUsageCount(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));
        assertEquals(1, (int) Queries.getUsageCount(CUSTOMER, SITE + 1, Type.ELECTRIC_METER, ReportType.HOURLY));
    }

    @Test
    public void logOutEmptiesUsageButKeepsWeather() {
        openProvider();
        bulkInsert(usage(3_600_000L, 1.5));
        // toBlocking waits for logOut's single result, which should be true.
        assertTrue(PwlyProvider.logOut().toBlocking().value());

        assertEquals(0, (int) Queries.getUsageCount(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));
        assertTrue(tableExists("dailyweather"));
    }

    @Test
    public void meterScaleIsCachedForTheReportTypeAskedFor() throws InterruptedException {
        AppState.context = context;
        Logger.init(context);
        openProvider();
        ContentValues[] minutes = new ContentValues[10];
        for (int i = 0; i < minutes.length; i++) {
            // Ten minutely rows at minutes 1 to 10 with values 1 to 10, all within the first hour.
            minutes[i] = usage(60_000L * (i + 1), i + 1);
            minutes[i].put("reportType", ReportType.MINUTELY.getId());
        }
        bulkInsert(minutes);

        // the first ask starts the background fetch; a later one finds the scale it cached
        double scale = -1.0;
        // -1.0 is treated as no answer yet. Up to 100 tries 50 ms apart give the background fetch
        // about five seconds.
        for (int tries = 0; scale == -1.0 && tries < 100; tries++) {
            scale = DbKtx.ktxGetScaleForDay(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY, 0L, 3_600_000L);
            Thread.sleep(50);
        }
        assertEquals(10.0, scale, 0.0);
    }

    @Test
    public void upgradeFromTenDropsOdometerAndKeepsUsage() {
        // Removing any existing file means the provider opens this hand-built one.
        context.deleteDatabase("dordavio.db");
        SQLiteDatabase old = context.openOrCreateDatabase("dordavio.db", Context.MODE_PRIVATE, null);
        // Creates the current tables from the provider's table list, then adds an odometer table
        // and one usage row, and marks the file as version 10.
        for (Map.Entry<String, String> table : PwlyDatabase.getTableList().entrySet()) {
            old.execSQL(table.getValue());
        }
        old.execSQL("CREATE TABLE deviceOdometer (deviceId TEXT, total REAL)");
        // Written straight into the table, bypassing the provider.
        old.insert("usage", null, usage(3_600_000L, 1.5));
        old.setVersion(10);
        old.close();

        openProvider();
        // After the upgrade from 10, the usage row is still there, the odometer table is gone, and
        // the index exists.
        assertEquals(1, (int) Queries.getUsageCount(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));
        assertFalse(tableExists("deviceOdometer"));
        assertTrue(tableExists("usage_index"));
    }

    @Test
    public void upgradeFromOneRebuildsEveryTableStepByStep() {
        context.deleteDatabase("dordavio.db");
        SQLiteDatabase old = context.openOrCreateDatabase("dordavio.db", Context.MODE_PRIVATE, null);
        // A two-column usage table with a single row; after the upgrade nothing counts for this
        // customer and site.
        old.execSQL("CREATE TABLE usage (epochMillis INTEGER, usageValue REAL)");
        old.execSQL("CREATE TABLE hourlyweather (zipCode TEXT, avgTemp INTEGER, hourIndex INTEGER, date INTEGER)");
        old.execSQL("CREATE TABLE dailyweather (zipCode TEXT, date INTEGER, avgTemp INTEGER)");
        old.execSQL("INSERT INTO usage VALUES (3600000, 1.5)");
        old.setVersion(1);
        old.close();

        openProvider();
        assertEquals(0, (int) Queries.getUsageCount(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));
        // The rebuilt table accepts a full row.
        assertEquals(1, bulkInsert(usage(3_600_000L, 2.5)));
        assertEquals(1, (int) Queries.getUsageCount(CUSTOMER, SITE, Type.ELECTRIC_METER, ReportType.HOURLY));
        // version 1's hourlyweather has no icon column, so this query running shows the table was
        // rebuilt.
        try (Cursor c = PwlyProvider.getBriteDb().query("SELECT icon FROM hourlyweather")) {
            assertEquals(0, c.getCount());
        }
        assertTrue(tableExists("coachingTips"));
        assertTrue(tableExists("usage_index"));
        // The upgrade steps from 1 all the way to 12.
        assertEquals(12, PwlyProvider.getBriteDb().getReadableDatabase().getVersion());
    }
}
