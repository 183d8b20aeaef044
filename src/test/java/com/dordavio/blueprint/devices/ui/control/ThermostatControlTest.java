/*
 * Switches the thermostat's control screen to cooling and checks the change on both sides: the
 * bridge's stored mode and the app's own Thermostat model. Each test gets a new MqttStandIn signed
 * in on the live plan, and teardown stops it. The test waits for the mode buttons to be laid out
 * and clicks cool. It then polls the bridge first, then the app's site, and finally asserts the
 * bridge value once more.
 */
package com.dordavio.blueprint.devices.ui.control;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.tools.MqttStandIn;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The thermostat's control screen opened from the Devices tab (MqttStandIn, live-usage plan), for
 * what the device list test doesn't do there: the thermostat's mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermostatControlTest {
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        home = mqtt.devicesTab("0C:1C:57:00:00:72", MqttStandIn::livePlan, "Hallway Thermostat", "Locks");
        bridge = mqtt.bridge;
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void theThermostatSwitchedToCoolingOnItsScreen() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        Activity control = open(home, "Hallway Thermostat");
        // A click made before the cool button is in the layout would land on null, so the test
        // waits for the view to exist.
        until(() -> control.findViewById(R.id.mode_cool) != null);
        control.findViewById(R.id.mode_cool).performClick();
        // the Z-Wave thermostat mode 2 (cool)
        until(() -> bridge.call(() -> thermostat.mode) == 2);
        // The app's model learns the mode apart from the bridge's own update, so it is polled
        // after the bridge already reads 2; get(0) takes the first thermostat on the site.
        Thermostat stat = (Thermostat) DordavioApp.getSite().getDevicesOfType(Type.THERMOSTAT).get(0);
        until(() -> stat.getOperatingMode() == OperatingMode.COOL);
        assertEquals(2, (int) bridge.call(() -> thermostat.mode));
    }
}
