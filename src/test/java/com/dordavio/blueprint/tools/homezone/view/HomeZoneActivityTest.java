package com.dordavio.blueprint.tools.homezone.view;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home zone screen, for a customer whose plan has occupancy detection (a plan that the test
 * itself grants), with location allowed: switching the home zone on opens the zone selection on
 * the map; switching it off closes the selection and forgets the zone.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeZoneActivityTest {

    private SignedInStandIn api;

    @Before
    public void setUp() throws Exception {
        // the customer moved from the basic plan to premium
        api = new SignedInStandIn(db -> {
            for (JsonElement plan : db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                    .get(0).getAsJsonObject().getAsJsonArray("Subscriptions")) {
                JsonObject p = plan.getAsJsonObject();
                p.addProperty("status", p.get("id").getAsInt() == 2 ? "active" : "inactive");
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // no home zone yet (the home zone settings are kept app-wide, past one test)
        Passthrough.enableHomeZoneMonitoring(false);
    }

    @After
    public void tearDown() {
        api.server.stop();
        Passthrough.enableHomeZoneMonitoring(false);
        Passthrough.enableHomeZoneNotifications(false);
        Passthrough.updateLocationOverride(null, null, null);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        for (Account account : accounts.getAccounts()) accounts.removeAccountExplicitly(account);
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void homeZoneSwitchedOnOpensTheZoneSelectionAndOffForgetsIt() {
        assertTrue(AppState.isFeatureToggleEnabled(Feature.OccupancyDetection));
        HomeZoneActivity activity = Robolectric.buildActivity(HomeZoneActivity.class).setup().get();
        SwitchCompat enablement = activity.findViewById(R.id.enablement);
        View swallow = activity.findViewById(R.id.swallow);
        idleUntil(() -> swallow.getVisibility() == View.VISIBLE);
        assertFalse(enablement.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_learnMoreHomeZone).getVisibility());

        enablement.performClick();
        idleUntil(() -> swallow.getVisibility() == View.GONE);
        assertTrue(Passthrough.homeZoneEnabled());
        assertTrue(enablement.isChecked());
        assertEquals(View.GONE, activity.findViewById(R.id.cl_learnMoreHomeZone).getVisibility());

        enablement.performClick();
        idleUntil(() -> swallow.getVisibility() == View.VISIBLE);
        assertFalse(Passthrough.homeZoneEnabled());
        assertFalse(Passthrough.homeZoneNotificationsEnabled());
        assertFalse(enablement.isChecked());
    }
}
