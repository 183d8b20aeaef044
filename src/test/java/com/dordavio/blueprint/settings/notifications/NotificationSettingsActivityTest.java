/*
 * Checks the notification settings flow against a SignedInStandIn server. NotificationCenter loads
 * the preferences, and SettingsActivity then shows a "Notifications" row with an enabled count. A
 * click on that row starts NotificationSettingsActivity. After one switch is turned off and the
 * activity is destroyed, the server's account data is polled until it holds the new value.
 * tearDown stops the server and Koin.
 */
package com.dordavio.blueprint.settings.notifications;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.notifications.NotificationCenter;
import com.dordavio.blueprint.settings.SettingsActivity;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * pat.doe's notification group, from the API stand-in, opens from the settings; its sections show
 * one switch per setting, and a switch turned off is saved on the stand-in when the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aGroupOpensFromTheSettingsAndASwitchIsSaved() throws Exception {
        // the advertising id that an earlier run saved, which the centre sends as this device's token
        RuntimeEnvironment.getApplication().getSharedPreferences("ID", Context.MODE_PRIVATE).edit()
                .putString("UNIQUE_ID", "ad-id-of-this-device").commit();
        api = new SignedInStandIn(db -> { });
        // Clearing ChannelManager and resetting NotificationCenter before init means no earlier
        // test's state shapes the loaded preferences.
        ChannelManager.getInstance().clear();
        NotificationCenter.getInstance().nuke();
        NotificationCenter.init();
        // Loading is asynchronous, so the test waits until the preferences are set before building
        // the settings screen.
        idleUntil(() -> NotificationCenter.getInstance().getNotificationPreferences() != null);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        // the group's row, under the category of the same name
        PreferenceCategory category = main.findPreference(settings.getString(R.string.preferences_category_notifications));
        // row stays null when no child is titled "Notifications", and the summary check below then
        // throws.
        Preference row = null;
        for (int i = 0; i < category.getPreferenceCount(); i++)
            if ("Notifications".equals(category.getPreference(i).getTitle().toString())) row = category.getPreference(i);
        // All three settings of the group are expected to be on at the start.
        assertEquals("3/3 enabled", row.getSummary().toString());
        row.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so the group screen gets the extras the row put on it.
        ActivityController<NotificationSettingsActivity> controller = Robolectric.buildActivity(NotificationSettingsActivity.class, next).setup();
        PreferenceFragmentCompat group = (PreferenceFragmentCompat) controller.get().getSupportFragmentManager().findFragmentById(R.id.contents);
        assertEquals("Usage", group.findPreference("Usage").getTitle().toString());
        assertEquals("Events", group.findPreference("Events").getTitle().toString());
        SwitchPreferenceCompat budget = group.findPreference("budget_alerts");
        assertEquals("Budget alerts", budget.getTitle().toString());
        assertTrue(budget.isChecked());

        // Flips the switch from checked to unchecked.
        budget.performClick();
        // The change is saved when the screen is torn down, and the save runs asynchronously, so
        // the next line polls the server.
        controller.pause().stop().destroy();
        idleUntil(() -> savedSettings().has("budget_alerts"));
        assertEquals(false, savedSettings().get("budget_alerts").getAsBoolean());
        // The untouched usage setting stays true, so the save changes only the switched setting.
        assertEquals(true, savedSettings().get("usage_alerts").getAsBoolean());
    }

    private JsonObject savedSettings() {
        JsonObject account = api.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        // Returns an empty object when nothing is saved yet, so the has() poll sees false instead
        // of throwing.
        return account.has("NotificationSettings") ? account.getAsJsonObject("NotificationSettings") : new JsonObject();
    }
}
