/*
 * Each test stores the advertising id that ShadowAdvertisingIdClient returns in the "ID"
 * preferences, signs pat.doe in, and waits until the app's start has fetched both the advertising
 * id and the push token. It then runs InstanceIdListener and waits for the gcmTokenSent flag.
 * After that it checks the last entry of the account's DeviceTokens on the server. The second test
 * clears the instance-id preferences first, so the listener has to fetch a fresh token rather than
 * resend the old one. tearDown needs api to have been set by the test.
 */
package com.dordavio.blueprint.tools.gcm;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.util.SettingsHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A refreshed push token is registered with the API stand-in for pat.doe's customer, beside this
 * device's advertising id, and marked as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class InstanceIdListenerTest {

    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aRefreshedTokenIsSentToTheApi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the id is in place before signing in starts the app's
        // background lookups.
        app.getSharedPreferences("ID", Context.MODE_PRIVATE).edit().putString("UNIQUE_ID", "ad-id-of-this-device").commit();
        api = new SignedInStandIn(db -> { });
        // the tokens that this start of the app fetches in the background, the push token last
        idleUntil(() -> "ad-id-of-this-device".equals(AppState.advertisingId) && app.getSharedPreferences(
                "com.google.android.gms.iid", Context.MODE_PRIVATE).getAll().containsValue(AppState.deviceToken));

        // The listener runs only after the push token is stored in the iid preferences, so what it
        // sends can be compared with AppState.deviceToken.
        Robolectric.buildService(InstanceIdListener.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        // The test takes gcmTokenSent as the sign that sending has finished. If it never turns
        // true, idleUntil stops after 20 seconds and the assertions below fail or see an older
        // row.
        idleUntil(() -> SettingsHelper.getPreferences(app).getBoolean("gcmTokenSent", false));

        JsonObject account = api.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
        JsonArray tokens = account.getAsJsonArray("DeviceTokens");
        // The newest registration is the last element of DeviceTokens, so rows already in the data
        // do not affect the check.
        JsonObject sent = tokens.get(tokens.size() - 1).getAsJsonObject();
        assertEquals(1001, sent.get("CustomerID").getAsInt());
        assertEquals("ad-id-of-this-device", sent.get("DeviceToken").getAsString());
        // The push token is in Token, while the row's DeviceToken field holds the advertising id.
        assertEquals(AppState.deviceToken, sent.get("Token").getAsString());
    }

    @Test
    public void theNewTokenIsFetchedBeforeItIsSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ID", Context.MODE_PRIVATE).edit().putString("UNIQUE_ID", "ad-id-of-this-device").commit();
        api = new SignedInStandIn(db -> { });
        SharedPreferences iid = app.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
        idleUntil(() -> "ad-id-of-this-device".equals(AppState.advertisingId) && iid.getAll().containsValue(AppState.deviceToken));
        // Read before the clear, since the refresh may replace AppState.deviceToken.
        String old = AppState.deviceToken;
        iid.edit().clear().commit(); // the refresh drops the old token, so the next one asked for is new

        Robolectric.buildService(InstanceIdListener.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        idleUntil(() -> SettingsHelper.getPreferences(app).getBoolean("gcmTokenSent", false));

        JsonArray tokens = api.server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("DeviceTokens");
        String sent = tokens.get(tokens.size() - 1).getAsJsonObject().get("Token").getAsString();
        // The sent token must differ from the old one and also be stored in the cleared
        // preferences, which shows it was fetched after the clear.
        assertNotEquals(old, sent);
        assertTrue(iid.getAll().containsValue(sent));
    }
}
