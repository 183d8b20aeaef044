package com.dordavio.blueprint.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordavio.blueprint.domain.customer.settings.Setting;
import com.dordavio.blueprint.files.FileWriter;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notification preferences of pat.doe: fetched from the API stand-in and cached in
 * notification_preferences.json, a changed setting sent back; a new centre then reads the cache
 * without asking the API.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private SignedInStandIn api;

    @Before
    public void setUp() throws Exception {
        // the advertising id that an earlier run saved, which the centre sends as this device's token
        RuntimeEnvironment.getApplication().getSharedPreferences("ID", Context.MODE_PRIVATE).edit()
                .putString("UNIQUE_ID", "ad-id-of-this-device").commit();
        api = new SignedInStandIn(db -> { });
        // the centre that an earlier test's launch left behind is dropped: this test's centre starts anew
        NotificationCenter.getInstance().nuke();
    }

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    private JsonObject savedSettings() {
        JsonObject account = api.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        return account.has("NotificationSettings") ? account.getAsJsonObject("NotificationSettings") : new JsonObject();
    }

    @Test
    public void preferencesAreFetchedCachedAndAChangeIsSent() {
        NotificationCenter.init();
        SignedInStandIn.idleUntil(() -> NotificationCenter.getInstance().getNotificationPreferences() != null
                && FileWriter.getDataAsString("notification_preferences.json") != null);
        assertNotNull(NotificationCenter.getInstance().getSettingsGroupByName("Notifications"));

        FileWriter.getData("notification_preferences.json").delete();
        NotificationCenter.getInstance().updatePreferences(new Setting(2, "budget_alerts", "Budget alerts", "", false));
        String cached = new Gson().toJson(NotificationCenter.getInstance().getNotificationPreferences());
        SignedInStandIn.idleUntil(() -> savedSettings().has("budget_alerts")
                && cached.equals(FileWriter.getDataAsString("notification_preferences.json")));
        assertEquals(false, savedSettings().get("budget_alerts").getAsBoolean());

        // a new centre, with the API gone, reads the cached preferences
        api.server.stop();
        NotificationCenter.getInstance().nuke();
        NotificationCenter.init();
        SignedInStandIn.idleUntil(() -> NotificationCenter.getInstance().getNotificationPreferences() != null);
        assertTrue(NotificationCenter.getInstance().getSettingsGroupByName("Notifications") != null);
    }

    @Test
    public void aCacheLeftByAnotherCustomerIsNotShown() {
        // the centre dropped in setUp has fetched and cached pat.doe's preferences
        SignedInStandIn.idleUntil(() -> FileWriter.getDataAsString("notification_preferences.json") != null);
        // the preferences that another customer, signed in here before, left in the cache
        FileWriter.saveData("notification_preferences.json", "{\"customerId\":999,\"deviceToken\":\"ad-id-of-this-device\","
                + "\"settings\":[{\"title\":\"Other customer\",\"settings\":[]}]}").await();

        NotificationCenter.init();
        SignedInStandIn.idleUntil(() -> NotificationCenter.getInstance().getNotificationPreferences() != null
                && NotificationCenter.getInstance().getSettingsGroupByName("Notifications") != null);
        assertNotNull(NotificationCenter.getInstance().getSettingsGroupByName("Notifications"));
        assertEquals(api.customer.getId(), NotificationCenter.getInstance().getNotificationPreferences().getCustomerId());
    }
}
