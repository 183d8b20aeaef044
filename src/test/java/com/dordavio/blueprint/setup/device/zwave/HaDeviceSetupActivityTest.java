/*
 * Checks that HaDeviceSetupActivity adds and removes devices through a simulated energy bridge
 * reached over MQTT. Before each test, connect builds one customer whose single site has an energy
 * bridge and an empty device list, caches that customer and makes it the current one, so the
 * activity and the test read the same Site. Each test creates or finds devices on the bridge,
 * presses their buttons through bridge.call, opens the activity with an intent and clicks through
 * its steps. It then polls with waitFor until the site's device list, the bridge's devices and the
 * step title all show the outcome.
 */
package com.dordavio.blueprint.setup.device.zwave;

import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqtt.Version;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.setup.device.DeviceItemHelper;
import com.dordavio.blueprint.setup.device.DeviceSetupActivity;
import com.dordavio.blueprint.tools.MqttStandIn;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a Z-Wave device from the setup screen against the energy-bridge stand-in over mosquitto
 * (MqttStandIn): the device asks for S2
 * keys, the user types the PIN of its DSK, and the device joins the site's device list.
 */
@RunWith(RobolectricTestRunner.class)
public class HaDeviceSetupActivityTest {
    /**
     * The first test creates the plug with this DSK and types its first five characters into the
     * PIN dialog.
     */
    private static final String DSK = "3402823669209384634633746074315682114553";
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;
    /**
     * Created in connect and reached by the activity through the customer cache; the tests read
     * its device list to see whether inclusion worked.
     */
    private Site site;

    @Before
    public void connect() throws Exception {
        mqtt = new MqttStandIn();
        // The bridge object returned here is the one the tests use to create devices, press their
        // buttons and ask whether a device is still on the bridge.
        bridge = mqtt.connect(UUID.fromString("5e7c1d2a-4f89-11d3-9a0c-0305e82c3311"));
        // the version the bridge announces: it includes devices without following network states
        Nucleus.getInstance().setVersion(new Version("1.6.6"));
        site = new Site();
        site.setEnergyBridge(new EnergyBridge());
        // A copy-on-write list lets waitFor iterate the devices from the test thread while another
        // thread adds to the list, without a ConcurrentModificationException.
        site.setDevices(new CopyOnWriteArrayList<>());
        DordavioCustomer customer = new DordavioCustomer();
        customer.setSites(Collections.singletonList(site));
        // Caching the customer and putting its id in AppState.lookupData makes this customer, and
        // so this one site, the current one for the app's code.
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        AppState.lookupData.setCustomerId(customer.getId());
        mqtt.connection.setReadyForDeviceEvents(true);
    }

    @After
    public void disconnect() throws Exception {
        // Stopping the connection after each test lets the next connect start a new one.
        mqtt.stop();
    }

    /**
     * Builds the intent from a generic Z-Wave add item with null as the second argument, the case
     * the test describes as having no QR code; setup() creates, starts and resumes the activity.
     */
    private HaDeviceSetupActivity open() {
        // "Other Z-Wave Device" on the add-device screen, entered without a QR code
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaDeviceSetupActivity.class)
                .putExtra(DeviceSetupActivity.EXTRAS_DEVICE_ITEM,
                        DeviceItemHelper.buildGenericItem(new GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZWAVE), null));
        return Robolectric.buildActivity(HaDeviceSetupActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
     * is not in the current layout.
     */
    private static String text(HaDeviceSetupActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void s2DeviceIncludedWithItsPinJoinsTheDeviceList() throws Exception {
        // the person presses the new plug's button: it joins the next inclusion
        HaDevice plug = bridge.newDevice(HaDevice.Kind.PLUG, "zwave", "Porch Plug", null, null, DSK);
        // bridge.call runs the block and returns its result, which the later tests pass to
        // assertNull; the button is pressed before the activity opens, so the plug is already
        // waiting when inclusion starts.
        bridge.call(() -> {
            bridge.pressButton(plug);
            return null;
        });
        HaDeviceSetupActivity activity = open();
        // Runs the work the activity posted during setup, so the step title is set before it is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.zwave_energy_bridge_is_ready), text(activity, R.id.stepTitle));
        activity.findViewById(R.id.actionButton).performClick();

        // keys granted, the device shows the rest of its DSK and the user types its PIN
        waitFor(10_000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The wait above only ends when the latest dialog is a showing AlertDialog, so this cast
        // cannot fail; DSK.substring(0, 5) is the PIN typed into it.
        AlertDialog pinDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) pinDialog.findViewById(R.id.pin)).setText(DSK.substring(0, 5));

        // Passes only when both hold within 10 seconds: the plug is in the site's list and the
        // step title reads the inclusion success text.
        waitFor(10_000, () -> site.getDeviceWithUuid(UUID.fromString(plug.getUuid())) != null
                && activity.getString(R.string.zigbee_inclusion_success_title).equals(text(activity, R.id.stepTitle)));
        // the bridge keeps it: a fresh device list has it too
        site.setDevices(new CopyOnWriteArrayList<>());
        // The list is emptied first, so finding the plug again proves it came back from the bridge
        // and is not left over from inclusion.
        site.pullDeviceList(false);
        waitFor(10_000, () -> site.getDeviceWithUuid(UUID.fromString(plug.getUuid())) != null);
    }

    @Test
    public void deviceExcludedWithItsButtonLeavesTheBridge() throws Exception {
        // Remove on a plug's settings screen opens the exclusion page for it
        HaDevice plug = bridge.device(HaDevice.Kind.PLUG);
        // The plug already exists on the bridge, so it has to be pulled into the site's list; the
        // wait makes sure getDeviceWithUuid below returns the plug rather than null.
        site.pullDeviceList(false);
        waitFor(10_000, () -> site.getDeviceWithUuid(UUID.fromString(plug.getUuid())) != null);
        // EXTRA_INCLUSION set to false opens the exclusion page for the device item built from the
        // site's copy of the plug.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaDeviceSetupActivity.class)
                .putExtra("deviceItem", DeviceItemHelper.toDeviceItem(RuntimeEnvironment.getApplication(),
                        site.getDeviceWithUuid(UUID.fromString(plug.getUuid()))))
                .putExtra(HaDeviceSetupActivity.EXTRA_INCLUSION, false);
        HaDeviceSetupActivity activity = Robolectric.buildActivity(HaDeviceSetupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The exclusion page uses the ids action_button and step_title, while the inclusion page
        // uses actionButton and stepTitle.
        assertEquals(activity.getString(R.string.zwave_begin_excluding), text(activity, R.id.action_button));
        activity.findViewById(R.id.action_button).performClick();

        // the person presses the plug's button: it leaves the bridge's network
        bridge.call(() -> {
            // The button is pressed only after exclusion has begun, the order this test checks.
            bridge.pressButton(plug);
            return null;
        });
        waitFor(10_000, () -> activity.getString(R.string.zwave_setup_device_exclude_success_title).equals(text(activity, R.id.step_title)));
        // Once the plug has left, the bridge's lookup by its UUID returns null.
        assertNull(bridge.call(() -> bridge.device(plug.getUuid())));
    }

    @Test
    public void zigbeeDeviceNamedByItsInstallCodeJoinsTheDeviceList() throws Exception {
        // two bulbs in pairing mode: only the one whose MAC address and install code are typed joins
        HaDevice other = bridge.newDevice(HaDevice.Kind.LIGHT, "zigbee_ha", "Hall Bulb", "000d6f000c1a2b3d", "83FED3407A939723A5C639B26916D506", null);
        HaDevice bulb = bridge.newDevice(HaDevice.Kind.LIGHT, "zigbee_ha", "Porch Bulb", "000d6f000c1a2b3c", "83FED3407A939723A5C639B26916D505", null);
        bridge.call(() -> {
            bridge.pressButton(other);
            bridge.pressButton(bulb);
            return null;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HaDeviceSetupActivity.class)
                .putExtra(DeviceSetupActivity.EXTRAS_DEVICE_ITEM,
                        DeviceItemHelper.buildGenericItem(new GenericAddDeviceItem(GenericAddDeviceItem.GENERIC_ZIGBEE), null));
        HaDeviceSetupActivity activity = Robolectric.buildActivity(HaDeviceSetupActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // delegateAction opens the filter dialog; idling the looper lets it show before it is
        // fetched.
        activity.findViewById(R.id.delegateAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) filter.findViewById(R.id.macAddress)).getEditText().setText("000d6f000c1a2b3c");
        ((TextInputLayout) filter.findViewById(R.id.installCode)).getEditText().setText("83FED3407A939723A5C639B26916D505");
        // The positive button applies the typed MAC address and install code; the action button
        // then starts inclusion.
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.actionButton).performClick();

        // Allows 15 seconds, longer than the other waits, for the bulb to appear and the success
        // title to show.
        waitFor(15_000, () -> site.getDeviceWithUuid(UUID.fromString(bulb.getUuid())) != null
                && activity.getString(R.string.zigbee_inclusion_success_title).equals(text(activity, R.id.stepTitle)));
        // Checked after the porch bulb has joined: the hall bulb, whose button was also pressed,
        // is still not on the bridge.
        assertNull(bridge.call(() -> bridge.device(other.getUuid())));
    }
}
