package com.dordavio.blueprint.devices.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.devices.ui.manager.add.AddDeviceActivity;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Devices tab as the home screen hosts it, signed in against the API stand-in with a plan that the
 * test sets there and a bridge registered on the site through the app's client.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest {
    /**
     * Read in setUp so that the tests whose names contain "OptedOut" get an event that already
     * counts the customer in.
     */
    @Rule
    public final TestName test = new TestName();
    /**
     * Started fresh in setUp and stopped in tearDown; drEvent reads its live data, so assertions
     * see what the app sent.
     */
    private ApiServer server;
    private PowerCoreApiClient client;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // A new temp directory per test, so the edits below never touch the shared stub file that
        // other tests read.
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        // the energy event starts tomorrow, whatever the day the test runs
        String day = java.time.LocalDate.now(java.time.ZoneOffset.UTC).plusDays(1).toString();
        // replace swaps every occurrence of the stub's fixed date prefix and keeps each time of
        // day, so all DateTime values move to tomorrow together.
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/api-server/data/powercore.json")))
                .replace("DateTime\": \"2026-12-20T", "DateTime\": \"" + day + "T").getBytes());
        // replaceFirst changes only the first "OptedIn": null. Both
        // theDemandResponseEventThatCountsTheCustomerInIsOptedOutOnTheApi and
        // theEventIsNotShownOptedOutWhenTheOptOutNeverReachesTheApi contain "OptedOut", so both
        // start with an event that already has the customer in.
        if (test.getMethodName().contains("OptedOut")) // an event that counts the customer in unless opting out
            Files.write(data, new String(Files.readAllBytes(data)).replaceFirst("\"OptedIn\": null", "\"OptedIn\": true").getBytes());
        server = new ApiServer(data);
        // Port 0 lets the system pick a free port, which server.port() reads back when the app's
        // endpoint is saved.
        server.start(0);
        // Uses the same 2001 as the bridge registration below, so the statuses apply to the site
        // that the customer loads.
        server.setSubscriptionStatus(2001, 1, "inactive");
        server.setSubscriptionStatus(2001, 2, "active");
        DordavioApp app = (DordavioApp) RuntimeEnvironment.getApplication();
        EndpointHelper.saveEnvironment(app, "http://127.0.0.1:" + server.port());
        // A sticky broadcast stays delivered to receivers that register later, so the app's
        // connectivity listeners see a network even when they are created after this call.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        client = PowerCoreApiClient.create(app);
        AppState.apiClient = client;
        // the service network that the launch loads first
        await(client.getServiceNetwork());
        LoginModel login = new LoginModel("pat.doe@example.com", "Sunny-Day-42");
        // Each await hands back its call's result before the next step starts, so lookup, token
        // invalidation and registration reach the server in this order.
        await(ApiClientRx.lookup(login, client));
        await(ApiClientRx.invalidateAuthToken(login, client));
        // Registered before the customer is fetched, so the site returned on the next line already
        // holds the bridge.
        await(ApiClientRx.registerEnergyBridge(new EnergyBridgeRegistration(1001, 2001, "0C1C57000001", "04214c0000abcdef"), client));
        DordavioCustomer customer = await(client.getCustomer(0));
        // Putting the customer in the cache lets the app find it by id without fetching it again.
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        // as the launch finishes once it has the customer
        AppState.setCustomerId(customer.getId());
        AppState.setCustomerSiteId(customer.getSelectedSite().getId());
        SiteExtensions.handleSiteLaunchUpdates(customer.getSelectedSite(), false);
        // visible() attaches the window, which the isShown checks in the tests need.
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    /**
     * The steps run in order: the MQTT connection is closed and awaited first, then the server
     * stops, then Koin stops so the next test's application can start its own.
     */
    @After
    public void tearDown() {
        // the home screen's bridge connection ends with the test, as in the other tests that reach home
        MqttManager.sharedManager().disconnect(true);
        // Waits up to 5,000 ms until the manager reports itself disconnected, so no reconnect runs
        // into the next test.
        idleUntil(5_000, () -> !MqttManager.sharedManager().isConnected());
        server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Polls the texts until both labels are there, then asserts each one with the full list as the
     * failure message.
     */
    @Test
    public void theDevicesTabShowsTheBridgeAndThePlansJourneyAndAddsADevice() {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        View root = home.getWindow().getDecorView();
        idleUntil(() -> texts(root, new ArrayList<>()).containsAll(Arrays.asList("Energy bridge", "Welcome to Premium")));
        List<String> shown = texts(root, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Energy bridge"));
        assertTrue(shown.toString(), shown.contains("Welcome to Premium"));

        home.findViewById(R.id.add_device_fab).performClick();
        // peek leaves the intent in the queue; the getNextStartedActivity call below consumes it.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDemandResponseEventOnTheTabIsOptedInOnTheApi() {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        View root = home.getWindow().getDecorView();
        idleUntil(() -> texts(root, new ArrayList<>()).contains("Opt In"));
        home.findViewById(R.id.textOptInCBA).performClick();
        idleUntil(() -> texts(root, new ArrayList<>()).contains("You are opted in"));
        assertTrue(drEvent().toString(), drEvent().get("OptedIn").getAsBoolean());
    }

    @Test
    public void theDemandResponseEventThatCountsTheCustomerInIsOptedOutOnTheApi() {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        idleUntil(() -> home.findViewById(R.id.textOptOutCBA) != null && home.findViewById(R.id.textOptOutCBA).isShown()
                && !home.findViewById(R.id.textOptInCBA).isShown());
        assertFalse(home.findViewById(R.id.textOptInCBA).isShown());
        home.findViewById(R.id.textOptOutCBA).performClick();
        // Opting out asks for confirmation, and the API is updated only after the positive button
        // is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server's data until OptedIn turns false.
        idleUntil(() -> !drEvent().get("OptedIn").getAsBoolean());
        assertFalse(drEvent().toString(), drEvent().get("OptedIn").getAsBoolean());
    }

    @Test
    public void theEventIsNotShownOptedOutWhenTheOptOutNeverReachesTheApi() {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        idleUntil(() -> home.findViewById(R.id.textOptOutCBA) != null && home.findViewById(R.id.textOptOutCBA).isShown()
                && !home.findViewById(R.id.textOptInCBA).isShown());
        home.findViewById(R.id.textOptOutCBA).performClick();
        // The server stops between the click and the confirmation, so the opt-out request can't
        // reach the API.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so that any failure handling has finished before the
        // site's event is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The local site's first event must still be opted in, because the change never reached
        // the API.
        assertTrue(DordavioApp.getSite().getDemandResponseEvents().get(0).isOptedIn());
    }

    @Test
    public void theDemandResponseCardShowsTheStandInsEventAndFoldsItsDetail() {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        // Waits for the date row to be on screen before it compares text.
        idleUntil(() -> home.findViewById(R.id.textDrTimeAndDate) != null && home.findViewById(R.id.textDrTimeAndDate).isShown());
        // the event's UTC times, in the device's zone
        org.joda.time.DateTime start = new org.joda.time.DateTime(drEvent().get("StartDateTime").getAsString() + "Z"),
                end = new org.joda.time.DateTime(drEvent().get("EndDateTime").getAsString() + "Z");
        // The expected text is built as day/month followed by the start and end in h:mm aa form.
        // Appending Z makes Joda read the stored times as UTC and give them in the default zone,
        // so 14:00 UTC in a UTC+2 zone shows as 4:00 PM.
        assertEquals(start.getDayOfMonth() + "/" + start.getMonthOfYear() + " " + start.toString("h:mm aa") + "-" + end.toString("h:mm aa"),
                ((TextView) home.findViewById(R.id.textDrTimeAndDate)).getText().toString());
        assertTrue(home.findViewById(R.id.drDetailCompoundView).isShown());
        // Clicking the header folds the detail view away.
        home.findViewById(R.id.headerBackground).performClick();
        assertFalse(home.findViewById(R.id.drDetailCompoundView).isShown());
    }

    /**
     * Reads the first DR event of the first site of the first account straight from the server's
     * current data, so it reflects what the app sent.
     */
    private JsonObject drEvent() {
        return server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().getAsJsonArray("DREvents").get(0).getAsJsonObject();
    }
}
