/*
 * Robolectric tests of the notification alert that appears when a screen opens, each checked
 * through ShadowAlertDialog. Two tests start HomeActivity against a SignedInStandIn API server,
 * wait for a NotificationAlertDialog and press its positive button. The app then starts a deep
 * link, which the test delivers back with onNewIntent. One of them fixes the Joda clock and time
 * zone. The third opens CacheViewerActivity with a pushed message and no server. tearDown resets
 * the clock, zone, MQTT, server and Koin that the tests change.
 */
package com.dordavio.blueprint;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.tools.cache.CacheViewerActivity;
import com.dordavio.blueprint.tools.gcm.notification.EventType;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.dialog.NotificationAlertDialog;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widget.navigation.NavigationTabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The demand-response alert of the home screen, for the event that the signed-in site holds in the API
 * stand-in's data (moved to the day after tomorrow in this run's copy).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAwareActivityTest {
    /**
     * Set per test and left null where no server is started, which is why tearDown checks it.
     */
    private SignedInStandIn api;
    /**
     * Captured when the test object is built, so tearDown can restore the Joda default zone a test
     * may have changed.
     */
    private final DateTimeZone zone = DateTimeZone.getDefault();

    @After
    public void tearDown() {
        // Undoes the fixed clock that the second test sets.
        DateTimeUtils.setCurrentMillisSystem();
        DateTimeZone.setDefault(zone);
        MqttManager.sharedManager().disconnect(true);
        if (api != null) api.server.stop();
        // Koin refuses a second global start, so the next test's app start would fail without
        // this.
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void thePendingEventIsAlertedAndLearnMoreOpensItsCardOnTheDevicesTab() throws Exception {
        // Two days ahead keeps the event pending. Zeroed milliseconds match the seconds-only
        // format written below, so the time the app parses equals start.
        DateTime start = DateTime.now(DateTimeZone.UTC).plusDays(2).withMillisOfSecond(0);
        api = new SignedInStandIn(db -> {
            JsonObject event = db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                    .get(0).getAsJsonObject().getAsJsonArray("DREvents").get(0).getAsJsonObject();
            // The time is written without an offset, and start is in UTC.
            event.addProperty("StartDateTime", start.toString("yyyy-MM-dd'T'HH:mm:ss"));
            event.addProperty("EndDateTime", start.plusHours(4).toString("yyyy-MM-dd'T'HH:mm:ss"));
        });
        // the service network that the launch loads first, which the devices tab's card names
        await(PowerCore.apiClient().getServiceNetwork());
        // setup() runs create, start and resume, and visible() attaches the window so a dialog can
        // show.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // The alert appears only after asynchronous loading, so the test idles until the latest
        // dialog is the notification one.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof NotificationAlertDialog);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals("Peak demand alert", shadowOf(alert).getTitle().toString());
        // the message names the event's day and times as this device's clock shows them
        DateTime local = start.withZone(DateTimeZone.getDefault());
        assertEquals("On " + local.toString("EEEE") + " from " + local.toString("h:mm aa", Locale.US) + " to "
                + local.plusHours(4).toString("h:mm aa", Locale.US) + ", Home energy insight expects peak demand."
                + " Use less energy then to save.", shadowOf(alert).getMessage().toString());

        // The positive button is the one that opens the card, as the test's name and the deep link
        // below show.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals("dr_alert_41", SettingsHelper.getPreferences(home).getString("last_dr_start_epoch", null));
        // Robolectric records started activities without launching them, so the test takes the
        // intent and delivers it itself.
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("pwly-blueprint://opendevices/dr-event", link.getDataString());
        home.onNewIntent(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationTab.DEVICES, ((NavigationTabLayout) home.findViewById(R.id.tabs)).getCurrentTab());
    }

    @Test
    public void aPushedEventsCardShowsTheEventsOwnHours() throws Exception {
        // a site in America/Detroit (as the launch sets the zone), on the morning of the event's day
        DateUtil.setDefaultTimeZone("America/Detroit");
        // At 15:00 UTC it is 10:00 in Detroit, on EST at UTC−5 in December. The event runs
        // 22:00–02:00 UTC, which is 17:00–21:00 local on 10 December, hence "10/12 5:00 PM-9:00
        // PM" with the day first.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 10, 15, 0, DateTimeZone.UTC).getMillis());
        api = new SignedInStandIn(db -> { });
        await(PowerCore.apiClient().getServiceNetwork());
        Bundle specifics = new Bundle();
        specifics.putLong("startTime", new DateTime(2026, 12, 10, 22, 0, DateTimeZone.UTC).getMillis());
        specifics.putLong("endTime", new DateTime(2026, 12, 11, 2, 0, DateTimeZone.UTC).getMillis());
        // The event's hours arrive only in the push's specifics bundle, so the card must show
        // these and not API data.
        Intent push = new Intent().putExtra("eventId", 77).putExtra("eventType", EventType.DR_EVENT.getId())
                .putExtra("eventSpecifics", specifics);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().visible().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof NotificationAlertDialog);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deep link started by the click is delivered back by hand, as in the first test.
        home.onNewIntent(shadowOf(home).getNextStartedActivity());
        View root = home.getWindow().getDecorView();
        // The card fills in asynchronously, so the test waits for the text first. The assertion
        // repeats the check with the list of gathered texts as its failure message.
        idleUntil(() -> texts(root, new ArrayList<>()).contains("10/12 5:00 PM-9:00 PM"));
        assertTrue(texts(root, new ArrayList<>()).toString(), texts(root, new ArrayList<>()).contains("10/12 5:00 PM-9:00 PM"));
    }

    @Test
    public void aPushedMessageIsAlertedOnAScreenOpenedWithoutASite() {
        Bundle specifics = new Bundle();
        specifics.putString("title", "Planned outage");
        specifics.putString("message", "Power is off on Main St. from 9 to 11 AM.");
        specifics.putString("callToActionButtonText", "See the map");
        // No SignedInStandIn is created here, so the activity opens with no site to load, and the
        // GENERIC_CTA specifics supply the title, message and button text.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CacheViewerActivity.class).putExtra("skipLru", true)
                .putExtra("eventId", 5).putExtra("eventType", EventType.GENERIC_CTA.getId()).putExtra("eventSpecifics", specifics);
        Robolectric.buildActivity(CacheViewerActivity.class, push).setup().visible();
        // This is read straight after setup with no idling, so this alert must show while the
        // activity is being set up.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert instanceof NotificationAlertDialog && alert.isShowing());
        assertEquals("Planned outage", shadowOf(alert).getTitle().toString());
    }
}
