package com.dordavio.blueprint;

import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.dialog.NotificationAlertDialog;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widget.navigation.NavigationTabLayout;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The demand-response alert of the home screen, for the event that the signed-in site holds in the API
 * stand-in's data (moved to the day after tomorrow in this run's copy).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerAwareActivityTest {
    private SignedInStandIn api;

    @After
    public void tearDown() {
        MqttManager.sharedManager().disconnect(true);
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void thePendingEventIsAlertedAndLearnMoreOpensItsCardOnTheDevicesTab() throws Exception {
        DateTime start = DateTime.now(DateTimeZone.UTC).plusDays(2).withMillisOfSecond(0);
        api = new SignedInStandIn(db -> {
            JsonObject event = db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                    .get(0).getAsJsonObject().getAsJsonArray("DREvents").get(0).getAsJsonObject();
            event.addProperty("StartDateTime", start.toString("yyyy-MM-dd'T'HH:mm:ss"));
            event.addProperty("EndDateTime", start.plusHours(4).toString("yyyy-MM-dd'T'HH:mm:ss"));
        });
        // the service network that the launch loads first, which the devices tab's card names
        await(PowerCore.apiClient().getServiceNetwork());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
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

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals("dr_alert_41", SettingsHelper.getPreferences(home).getString("last_dr_start_epoch", null));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals("pwly-blueprint://opendevices/dr-event", link.getDataString());
        home.onNewIntent(link);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationTab.DEVICES, ((NavigationTabLayout) home.findViewById(R.id.tabs)).getCurrentTab());
    }
}
