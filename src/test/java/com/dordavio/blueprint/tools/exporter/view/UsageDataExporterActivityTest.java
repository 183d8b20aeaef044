/*
 * Before each test, every reading in the in-process ApiServer's data is moved to start twenty days
 * before today, and pat.doe is signed in. The app's database is then set up and filled with
 * yesterday's hourly electric usage. The export test clicks the export button, waits for the share
 * intent and reads the CSV file it names. The other test asks the database for a plug's hourly
 * usage three days back. Teardown clears FileProvider's static cache, closes the database, stops
 * the server and stops Koin.
 */
package com.dordavio.blueprint.tools.exporter.view;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.commons.usage.SummationData;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.data.models.HistoricalDataWrapper;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The data exporter: yesterday's hourly electric usage, fetched from the API stand-in into the
 * app's database as the usage day view fetches it, is written as a CSV and handed to a share.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageDataExporterActivityTest {

    private SignedInStandIn api;

    @Before
    public void setUp() throws Exception {
        // the stand-in's readings begin twenty days ago, whatever the day the test runs
        long start = DateUtil.getCurrentTime().minusDays(20).withTimeAtStartOfDay().getMillis() / 1000;
        // The change runs before the server copies the data, so yesterday and three days ago fall
        // inside the readings whatever the run day. Start is in seconds, for example midnight of
        // today minus 20 days divided by 1000, while the DatabaseManager calls below take
        // milliseconds.
        api = new SignedInStandIn(db -> {
            for (JsonElement r : db.getAsJsonArray("readings")) r.getAsJsonObject().addProperty("Start", start);
        });
        Application app = RuntimeEnvironment.getApplication();
        // as the launch does for the site
        AppState.setCustomerId(api.customer.getId());
        // The database is initialised with the app before the account is read; tearDown calls
        // DatabaseManager.teardown to pair with this.
        DatabaseManager.init(app);
        DatabaseManager.readFromAccount(true);
        AtomicReference<SummationData> day = new AtomicReference<>();
        // Asks for yesterday from midnight. Subscribing starts the fetch, and setUp waits for a
        // SummationData so each test begins with the day stored.
        DatabaseManager.getUsageForDay(Type.ELECTRIC_METER_AMI, ReportType.HOURLY,
                DateUtil.getCurrentTime().minusDays(1).withTimeAtStartOfDay().getMillis()).subscribe(day::set);
        // idleUntil returns quietly after 20 seconds, so a fetch that never completes shows up
        // only in the tests' own assertions.
        idleUntil(() -> day.get() != null);
    }

    @After
    public void tearDown() {
        // the provider keeps the roots of the first app that shared a file, this test's files folder
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        DatabaseManager.teardown();
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void exportSharesYesterdaysHoursAsCsv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() alone is enough here; the export is started by a direct click, not by anything
        // shown on screen.
        UsageDataExporterActivity activity = Robolectric.buildActivity(UsageDataExporterActivity.class).setup().get();
        activity.findViewById(R.id.export).performClick();
        AtomicReference<Intent> share = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns, so updateAndGet keeps the first
        // one seen instead of polling it again and losing the share.
        idleUntil(() -> share.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);

        assertNotNull(share.get());
        assertEquals(Intent.ACTION_SEND, share.get().getAction());
        // The shared stream is a FileProvider Uri whose last segment is the file name.
        Uri stream = share.get().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("usagedata.csv", stream.getLastPathSegment());
        List<String> csv = Files.readAllLines(new File(app.getFilesDir(), "usagedata.csv").toPath());
        assertEquals("date,usage", csv.get(0));
        // One header line plus one line per hour of yesterday: 1 + 24 lines for a 24-hour day.
        assertEquals(1 + 24, csv.size());
    }

    @Test
    public void aDevicesHistoricalUsageIsTheElectricMeters() {
        // the hours of the day three days ago, asked for a plug
        long start = DateUtil.getCurrentTime().minusDays(3).withTimeAtStartOfDay().getMillis();
        AtomicReference<HistoricalDataWrapper> usage = new AtomicReference<>();
        // The request is for Type.PLUG, hourly, over that one day. The result must not be empty,
        // which per the test's name means a device's history is read from the electric meter's
        // readings.
        DatabaseManager.getHistoricalUsageFor(start, DateUtil.getEndOfDay(start).getMillis(), Type.PLUG, ReportType.HOURLY, true)
                .subscribe(usage::set);
        idleUntil(() -> usage.get() != null);

        assertFalse(usage.get().getData().isEmpty());
    }
}
