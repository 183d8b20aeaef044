package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dordavio.blueprint.devices.ui.manager.DeviceManagerFragment;
import com.dordavio.blueprint.login.view.LoginActivity;
import com.dordavio.blueprint.projectcards.list.ProjectCardNavigationFragment;
import com.dordavio.blueprint.projectcards.list.ProjectCardMainFragment;
import com.dordavio.blueprint.rewrite.mvi.budget.ui.SetUsageTargetActivity;
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType;
import com.dordavio.blueprint.rewrite.mvi.usage.ui.UsageFragment;
import com.dordavio.blueprint.settings.SettingsActivity;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.web.CoachingNavigationWebViewFragment;
import com.dordavio.blueprint.web.bce.BceNavigationWebViewFragment;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widget.navigation.NavigationTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home screen of pat.doe (an electric and a gas meter; a second site added to this run's copy of the
 * API stand-in's data), reached by signing in: its tabs (challenges or tips where the bar has room), the
 * devices tab's badge for a coming energy event, deep links, launcher shortcuts and the relaunch when the
 * customer has left the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = startApiServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /** The API stand-in on a free port, pat.doe with a second site, the app pointed at it. */
    static ApiServer startApiServer() throws Exception {
        return startApiServer(db -> { });
    }

    /** The same, with the data changed first. */
    static ApiServer startApiServer(Consumer<JsonObject> change) throws Exception {
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/api-server/data/powercore.json")))).getAsJsonObject();
        JsonArray sites = db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites");
        JsonObject second = sites.get(0).getAsJsonObject().deepCopy();
        second.addProperty("CustomerSiteID", 2003);
        second.addProperty("SiteID", "S-2003");
        second.addProperty("IsPrimary", false);
        second.addProperty("Address1", "7 Lake Road");
        second.add("Meters", new JsonArray());
        sites.add(second);
        change.accept(db);
        Files.write(data, db.toString().getBytes());
        ApiServer server = new ApiServer(data);
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_env", "http://127.0.0.1:" + server.port())
                .putString("mqtt_broker_env", "127.0.0.1")
                .commit();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // the advertising id that an earlier run saved, where the app reads it without Play Services
        app.getSharedPreferences("ID", Context.MODE_PRIVATE).edit().putString("UNIQUE_ID", "ad-id-of-this-device").commit();
        return server;
    }

    /** Signs pat.doe in on the login screen and starts each activity the app asks for until home shows. */
    static HomeActivity signIn() throws Exception {
        Activity current = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) current.findViewById(R.id.username)).setText("pat.doe@example.com");
        ((EditText) current.findViewById(R.id.login_password)).setText("Sunny-Day-42");
        // the sign-in sends the advertising id that the app loads in the background at its start
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> com.dordavio.blueprint.appstate.AppState.advertisingId != null);
        current.findViewById(R.id.login_button).performClick();
        return follow(current);
    }

    /** Starts each activity that the app asks for, as Android would, until a (new) home screen shows. */
    static HomeActivity follow(Activity from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity current = from;
        long end = System.currentTimeMillis() + 20000;
        while ((current == from || !(current instanceof HomeActivity)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(type, next).setup().get();
                continue;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class, current.getClass());
        return (HomeActivity) current;
    }

    private static Fragment tap(HomeActivity home, NavigationTab tab) {
        NavigationTabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getChildAt(tab.getPosition()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, tabs.getCurrentTab());
        return home.findVisibleFragment();
    }

    @Test
    public void eachTabOpensItsFragment() throws Exception {
        HomeActivity home = signIn();
        assertEquals(FuelType.GAS.getValue(), tap(home, NavigationTab.GAS_USAGE).getArguments().getInt("fuelTypeId"));
        assertTrue(tap(home, NavigationTab.DEVICES) instanceof DeviceManagerFragment);
        Fragment coaching = tap(home, NavigationTab.COACHING_FEED);
        assertTrue(coaching instanceof CoachingNavigationWebViewFragment);
        // the advisor feed of the site, from the API's host, signed with the customer's token
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> shadowOf(((CoachingNavigationWebViewFragment) coaching).getWebView()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(((CoachingNavigationWebViewFragment) coaching).getWebView()).getLastLoadedUrl().startsWith(
                "http://127.0.0.1:" + server.port() + "/coaching/17/2001?token=" + com.dordavio.blueprint.network.PowerCore.apiClient().getAuthToken() + "&tempUnits="));
        assertTrue(tap(home, NavigationTab.MENU) instanceof HomeOverflowFragment);
        Fragment usage = tap(home, NavigationTab.ELEC_USAGE);
        assertTrue(usage instanceof UsageFragment);
        assertEquals(FuelType.ELECTRICITY.getValue(), usage.getArguments().getInt("fuelTypeId"));
    }

    /** On a phone, the tab bar, the usage tab's period tabs, dial and (the sheet half open) first card, the device rows and the More rows have room. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void onAPhoneEachTabsViewsHaveRoomOnTheWindow() throws Exception {
        MqttStandIn mqtt = new MqttStandIn();
        try {
            // a bridge with its devices on the site, on the plan that lists them, then the sign-in
            mqtt.signedIn("0C:1C:57:00:00:43", true, false);
            // the bridge is told its locale without a geocoding, which Robolectric answers only with its 15 s timeout
            com.dordavio.blueprint.domain.customer.Passthrough.updateLocationOverride(new com.google.android.gms.maps.model.LatLng(42.33, -83.05), 50.0, 15f);
            // the host binds the Paho service that the home screen's connection talks to
            shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, org.eclipse.paho.android.service.MqttService.class),
                    Robolectric.setupService(org.eclipse.paho.android.service.MqttService.class).onBind(new Intent()));
            HomeActivity home = signIn();
            assertEachShown(home.findViewById(R.id.tabs));
            View usage = home.findVisibleFragment().requireView();
            assertEachShown(usage.findViewById(R.id.parent_container));
            assertShown(usage.findViewById(R.id.dial));
            ViewGroup cards = usage.findViewById(R.id.recyclerViewUsage);
            com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> cards.getChildCount() > 0);
            // the cards below the sheet's header and period tabs, once a tap on the header opens the sheet half way
            usage.findViewById(R.id.period_controller).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertShown(cards.getChildAt(0));
            ViewGroup devices = tap(home, NavigationTab.DEVICES).requireView().findViewById(R.id.device_list);
            com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> devices.getChildCount() == 5);
            assertEquals(5, devices.getChildCount());
            assertEachShown(devices);
            assertEachShown(tap(home, NavigationTab.MENU).requireView().findViewById(R.id.settings));
        } finally {
            mqtt.stop();
        }
    }

    private static void assertEachShown(ViewGroup group) {
        assertTrue(group.getChildCount() > 0);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getVisibility() == View.VISIBLE) assertShown(group.getChildAt(i));
        }
    }

    /** The view has an area on the window, once a scrolling parent has brought it into view. */
    private static void assertShown(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect area = new Rect();
        assertTrue(view + " has no area", view.getGlobalVisibleRect(area) && !area.isEmpty());
    }

    /** Signs in on the plan's features with the advisor feed off, which leaves the bar room for one more tab. */
    private HomeActivity signInWithoutTheCoachingFeed(boolean newChallenges) throws Exception {
        server.stop();
        server = startApiServer(db -> {
            JsonObject basic = db.getAsJsonObject("channels").getAsJsonObject("Basic");
            basic.addProperty("CoachingFeed", false);
            basic.addProperty("NewChallenges", newChallenges);
        });
        return signIn();
    }

    @Test
    public void withRoomTheChallengesTabShowsTheChallengesPage() throws Exception {
        Fragment challenges = tap(signInWithoutTheCoachingFeed(true), NavigationTab.CHALLENGES);
        assertTrue(challenges instanceof BceNavigationWebViewFragment);
        android.webkit.WebView page = ((BceNavigationWebViewFragment) challenges).getWebView();
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + server.port() + "/17/1001/2001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theChallengesPageLoadsInItsViewMadeAgain() throws Exception {
        Fragment challenges = tap(signInWithoutTheCoachingFeed(true), NavigationTab.CHALLENGES);
        // as the back stack does: the fragment's view is dropped, then made again
        challenges.getParentFragmentManager().beginTransaction().detach(challenges).commitNow();
        challenges.getParentFragmentManager().beginTransaction().attach(challenges).commitNow();
        android.webkit.WebView page = challenges.requireView().findViewById(R.id.bce_webview);
        assertSame(page, ((BceNavigationWebViewFragment) challenges).getWebView());
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("http://127.0.0.1:" + server.port() + "/17/1001/2001", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withRoomTheTipsTabShowsTheProjectCards() throws Exception {
        Fragment tips = tap(signInWithoutTheCoachingFeed(false), NavigationTab.TIPSANDPROJECTS);
        assertTrue(tips instanceof ProjectCardNavigationFragment);
        assertTrue(tips.getChildFragmentManager().findFragmentById(R.id.container) instanceof ProjectCardMainFragment);
    }

    @Test
    public void aComingEnergyEventBadgesTheDevicesTab() throws Exception {
        server.stop();
        // the site's event, not yet answered, starts tomorrow, whatever the day the test runs
        org.joda.time.DateTime start = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).plusDays(1).withTimeAtStartOfDay().plusHours(14);
        server = startApiServer(db -> {
            JsonObject event = db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites").get(0)
                    .getAsJsonObject().getAsJsonArray("DREvents").get(0).getAsJsonObject();
            event.addProperty("StartDateTime", start.toString("yyyy-MM-dd'T'HH:mm:ss"));
            event.addProperty("EndDateTime", start.plusHours(4).toString("yyyy-MM-dd'T'HH:mm:ss"));
        });
        NavigationTabLayout tabs = signIn().findViewById(R.id.tabs);
        android.widget.TextView badge = (android.widget.TextView) ((android.view.ViewGroup) tabs.getChildAt(NavigationTab.DEVICES.getPosition())).getChildAt(1);
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> badge.getVisibility() == android.view.View.VISIBLE);
        assertEquals("0", badge.getText().toString());
    }

    @Test
    public void deepLinksAndShortcutsSwitchTabsAndOpenScreens() throws Exception {
        HomeActivity home = signIn();
        NavigationTabLayout tabs = home.findViewById(R.id.tabs);

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pwly-blueprint://gas-usage/budget")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationTab.GAS_USAGE, tabs.getCurrentTab());
        Intent budget = shadowOf(home).getNextStartedActivity();
        assertEquals(SetUsageTargetActivity.class.getName(), budget.getComponent().getClassName());

        home.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pwly-blueprint://settings")));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a launcher shortcut names its tab by position
        home.setIntent(new Intent().putExtra(HomeActivity.EXTRA_SHORTCUT_ID, "DEVICES").putExtra(HomeActivity.EXTRA_TAB, NavigationTab.DEVICES.getPosition()));
        home.onNewIntent(home.getIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationTab.DEVICES, tabs.getCurrentTab());
    }

    @Test
    public void switchingSitesSelectsTheSiteAndRelaunches() throws Exception {
        HomeActivity home = signIn();
        com.dordavio.blueprint.apiclient.models.access.Site other = null;
        for (com.dordavio.blueprint.apiclient.models.access.Site site : com.dordavio.blueprint.appstate.AppState.getLookupData().getSites()) {
            if (site.getId() == 2003) other = site;
        }
        assertNotNull(other);
        home.switchSites(other);
        follow(home);
        assertTrue(home.isFinishing());
        assertEquals(2003, DordavioApp.getSite().getId());
        assertEquals(2003, (int) com.dordavio.blueprint.appstate.AppState.getCustomerSiteId());
    }

    @Test
    public void aSwitchedToSiteIsTheCurrentSiteAtOnce() throws Exception {
        HomeActivity home = signIn();
        int first = DordavioApp.getSite().getId();
        com.dordavio.blueprint.apiclient.models.access.Site other = null;
        for (com.dordavio.blueprint.apiclient.models.access.Site site : com.dordavio.blueprint.appstate.AppState.getLookupData().getSites()) {
            if (site.getId() == 2003) other = site;
        }
        home.switchSites(other);
        int current = DordavioApp.getSite().getId();
        // back to the first site, which the other tests' sign-in shows
        DordavioApp.getCustomer().setSelectedSite(first);
        assertEquals(2003, current);
    }

    @Test
    public void withoutACachedCustomerHomeRelaunchesTheStart() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        assertTrue(home.isFinishing());
        assertEquals(LaunchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(((NavigationTabLayout) home.findViewById(R.id.tabs)).getCurrentTab());
    }
}
