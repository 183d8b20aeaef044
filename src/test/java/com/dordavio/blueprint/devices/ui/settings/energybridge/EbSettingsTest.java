/*
 * Drives the bridge's settings screens under Robolectric against the broker and bridge that
 * MqttStandIn sets up for each test. The setup chooses between two starts by test name: a test
 * whose name contains "Account" only signs in, and every other test opens the Devices tab. From
 * that tab's bridge card, the settings activity is built by hand from the intent the home screen
 * tried to start. Each test then clicks views by their visible text, waits with until for
 * asynchronous updates, and checks the bridge object, the app's site or the API's stored site.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.until;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.dialog.ZwaveExclusionProgressDialog;
import com.google.android.gms.maps.model.LatLng;

import java.util.UUID;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The energy bridge's settings, from the Devices tab's energy-bridge card (MqttStandIn, on the
 * live-usage plan that the test sets on the API stand-in): its tools exclude a device from the
 * bridge stand-in, and its removal from the account reaches the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EbSettingsTest {
    /**
     * Gives the running test's method name, which start reads to choose its setup.
     */
    @Rule
    public final TestName test = new TestName();
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;
    /**
     * Stays null in the Account test, which never opens the Devices tab.
     */
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        // the removal from the account clears what the sign-in left in the app's account
        if (test.getMethodName().contains("Account")) {
            mqtt.signedIn("0C:1C:57:00:06:17", true, true);
            await(PowerCore.apiClient().getServiceNetwork());
            Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        } else home = mqtt.devicesTab("0C:1C:57:00:06:17", MqttStandIn::livePlan, "Lights", "Locks");
        // Both starts share this bridge object, which the tests act on and read back from.
        bridge = mqtt.bridge;
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /**
     * Clicks the row that shows the text by climbing from the matching view to the nearest
     * ancestor with a click listener, because the text view itself may have none. A missing text,
     * or a chain of views with no listener, ends the test in an exception.
     */
    private static void tap(Activity screen, String text) {
        View row = find(screen.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void aLockExcludedWithTheBridgesToolsLeavesTheBridgeAndTheSite() throws Exception {
        HaDevice lock = bridge.device(HaDevice.Kind.LOCK);
        // The chevron's listener is attached asynchronously, so the click waits for it;
        // performClick on a view with no listener does nothing.
        View chevron = home.findViewById(R.id.energy_bridge_connected_item).findViewById(R.id.chevron);
        until(chevron::hasOnClickListeners);
        chevron.performClick();
        // Robolectric records started activities but does not launch them, so the settings screen
        // is built from the recorded intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(EbSettingsActivity.class, next).setup().visible().get();
        // the About rows: the bridge's id, as the broker knows it
        until(() -> find(settings.getWindow().getDecorView(), bridge.getUuid()) != null);
        Activity tools = open(settings, settings.getString(R.string.eb_settings_smart_home_tools));
        // Entering exclusion mode first asks for confirmation. The positive button starts it, and
        // the progress dialog shows that the bridge is now excluding.
        tap(tools, tools.getString(R.string.home_tools_enter_exclusion_mode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof ZwaveExclusionProgressDialog);
        // the lock's button pressed while the bridge excludes
        bridge.pressButton(lock);
        // The success toast appears once the bridge has reported the exclusion back to the app.
        until(() -> "Exclusion was successful.".equals(ShadowToast.getTextOfLatestToast()));
        // The lock must be gone both from the bridge, read through its call method, and from the
        // app's site, looked up by the same id.
        assertNull(bridge.call(() -> bridge.device(lock.getUuid())));
        assertNull(DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(lock.getUuid())));
    }

    /**
     * Takes the same route to the settings screen as the lock test and returns the screen for
     * tests that only read or click its rows.
     */
    private Activity settings() throws Exception {
        View chevron = home.findViewById(R.id.energy_bridge_connected_item).findViewById(R.id.chevron);
        until(chevron::hasOnClickListeners);
        chevron.performClick();
        return Robolectric.buildActivity(EbSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void theStatusRowsRefreshWithNoSiteLoaded() throws Exception {
        Activity settings = settings();
        until(() -> find(settings.getWindow().getDecorView(), bridge.getUuid()) != null);
        EnergyBridge eb = DordavioApp.getEnergyBridge();
        // the customer, and with it the site, is no longer loaded when the bridge's next Wi-Fi answer comes
        DordavioCustomerCache.getInstance().evictAll();
        // A fresh Wi-Fi check makes the status rows redraw with no site loaded, and the test
        // expects them to show No connection.
        eb.checkCurrentWifi();
        until(() -> find(settings.getWindow().getDecorView(), "No connection") != null);
        assertNotNull(find(settings.getWindow().getDecorView(), "No connection"));
    }

    @Test
    public void aFailedBindRequestsLinkOpensTheBindRequest() throws Exception {
        Activity settings = settings();
        // Waiting for Connected means the first status is already on screen, so the next label
        // change comes from the failed bind status.
        until(() -> find(settings.getWindow().getDecorView(), "Connected") != null);
        // the bridge's bind request failed, as the API gives it, when the bridge's next Zigbee diagnostics come
        DordavioApp.getEnergyBridge().setBindStatus(EnergyBridgeBindStatus.EB_BIND_REQUEST_FAILED);
        DordavioApp.getEnergyBridge().requestZigbeeDiagnostics();
        until(() -> find(settings.getWindow().getDecorView(), "Bind Request Failed") != null);
        // The link must start the bridge set-up with REQUEST_BIND as its reason_for_setup extra.
        tap(settings, "Request Bind");
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EbSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RxBleDiscoveryManager.ReasonForConnection.REQUEST_BIND, next.getSerializableExtra("reason_for_setup"));
    }

    @Test
    public void theBridgeRemovedFromTheAccountLeavesTheSite() throws Exception {
        // no screen of the app starts it
        Activity reset = Robolectric.buildActivity(FactoryResetActivity.class).setup().visible().get();
        // Removal needs a typed confirmation: the dialog's edit field gets REMOVE before the
        // positive button is pressed.
        tap(reset, reset.getString(R.string.eb_settings_remove_from_account));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.edit)).setText("REMOVE");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishing marks the end of the removal. After that the API's stored site
        // holds a JSON null for EnergyBridge and the app's site has no bridge.
        until(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(mqtt.api.site().get("EnergyBridge").isJsonNull());
        assertNull(DordavioApp.getSite().getEnergyBridge());
    }
}
