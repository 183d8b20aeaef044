/*
 * Tracks analytics events while signed in through SignedInStandIn, then checks what the ApiServer
 * received by scanning the events array in its data. An event is tracked either through a web
 * view's analytics interface or directly with StatTracker.track. The test then idles until the
 * upload or the queued row appears. The last test points the client at a host that fails and sees
 * the event held in the analyticalEvents table. It then restores the host and calls prepWrappers,
 * expecting the event sent and the row gone.
 */
package com.dordavio.blueprint.reporting.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.WebView;

import com.dordavio.blueprint.extensions.WebViewExtensionsKt;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.network.PowerCoreApiClient;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.web.hooks.AnalyticsWebHook;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Analytics events tracked by the app (a web page's through its analytics hook), signed in as pat.doe: each goes up to the API stand-in; one that
 * can't go up waits in stats.db and in memory, and goes up when the wrappers are prepared again.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

    private SignedInStandIn api;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // The lambda given here does nothing with the database it receives.
        api = new SignedInStandIn(db -> { });
        server = api.server;
    }

    @After
    public void tearDown() {
        // Koin is stopped after each test so that the next SignedInStandIn can start it again.
        server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Tags are matched as the server holds them: track is given "More", but the tests look for
     * "more".
     */
    private boolean uploaded(String tag, String type) {
        for (JsonElement e : server.data().getAsJsonArray("events")) {
            JsonObject body = e.getAsJsonObject().getAsJsonObject("Body");
            if (tag.equals(body.get("EventTag").getAsString()) && type.equals(body.get("EventType").getAsString())) return true;
        }
        return false;
    }

    private int queued(String type) {
        // A separate DbOpenHelper reads the same stats.db the app writes to, so the count reflects
        // the app's queue.
        try (Cursor cursor = new DbOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM analyticalEvents WHERE type = ?", new String[]{type})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (android.database.sqlite.SQLiteException e) {
            return -1; // the app's own helper was creating stats.db at the same moment: read again
        }
    }

    @Test
    public void aWebPagesTrackedEventIsUploaded() {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        WebViewExtensionsKt.trackAnalyticsEvents(page);
        ((AnalyticsWebHook) shadowOf(page).getJavascriptInterface("analytics")).track("{\"tag\":\"More\",\"type\":\"homeprofile\"}");
        SignedInStandIn.idleUntil(() -> uploaded("more", "homeprofile"));
        // The wait and the assert test the same condition, so the assert fails if the wait ends
        // without an upload.
        assertTrue(uploaded("more", "homeprofile"));
    }

    @Test
    public void anEventGoesUpWithTheCurrentServiceNetwork() {
        // The network is set before tracking, so the event is built with network 22; every
        // homeprofile event on the server is then checked for that value.
        PowerCore.apiClient().setServiceNetworkId(22);
        StatTracker.track("More", "homeprofile");
        SignedInStandIn.idleUntil(() -> uploaded("more", "homeprofile"));
        assertTrue(uploaded("more", "homeprofile"));
        for (JsonElement e : server.data().getAsJsonArray("events")) {
            JsonObject body = e.getAsJsonObject().getAsJsonObject("Body");
            if ("homeprofile".equals(body.get("EventType").getAsString()))
                assertEquals(22, body.get("ServiceNetworkID").getAsInt());
        }
    }

    @Test
    public void anEventThatCantGoUpWaitsInStatsDbAndGoesUpLater() {
        PowerCoreApiClient client = PowerCore.apiClient();
        String host = client.getHostName();
        // Uploads to this host fail, so the event has nowhere to go but the queue.
        client.setHostName("http://127.0.0.1:1");
        StatTracker.track("More", "migreenpower");
        SignedInStandIn.idleUntil(() -> queued("migreenpower") == 1);
        assertEquals(1, queued("migreenpower"));
        assertTrue(!uploaded("more", "migreenpower"));

        client.setHostName(host);
        // With the host restored, preparing the wrappers again sends what was queued. The wait
        // needs both the upload and an emptied row count.
        StatTracker.getInstance().prepWrappers();
        SignedInStandIn.idleUntil(() -> uploaded("more", "migreenpower") && queued("migreenpower") == 0);
        assertTrue(uploaded("more", "migreenpower"));
        assertEquals(0, queued("migreenpower"));
    }
}
