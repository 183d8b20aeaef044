/*
 * Walks from the Devices tab's bridge card to the energy-usage connectivity screen, makes a plug
 * the home's electric source, and checks both the bridge's device and the screen's rows. The plan
 * is the live-usage one with alternative energy sources switched on. Each step waits for the
 * asynchronous view update before acting on it. Rows are checked as a full ordered list of texts,
 * so the position of the source label shows which row is the source.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.tools.MqttStandIn;

import java.util.ArrayList;
import java.util.List;

import energybridge.HaDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The energy bridge's settings on a plan with alternative energy sources (which the test sets on
 * the API stand-in): the energy-usage connectivity screen sets the bridge stand-in's plug as the
 * home's electric source in place of the smart meter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EnergyUsageConnectivityTest {
    /**
     * Set by the test itself and shut down after it.
     */
    private MqttStandIn mqtt;

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /**
     * Works like the settings test's tap but searches any view, so it reaches rows inside the
     * dialog's view as well as the screen's.
     */
    private static void tap(View screen, String text) {
        View row = find(screen, text);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
    }

    @Test
    public void aPlugChosenAsTheHomesSourceIsSetOnTheBridge() throws Exception {
        mqtt = new MqttStandIn();
        // The plan builder runs livePlan first and then turns on AlternativeEnergySources on the
        // Premium channel, so the flag is set on top of that plan.
        HomeActivity home = mqtt.devicesTab("0C:1C:57:00:07:21", db -> {
            MqttStandIn.livePlan(db);
            db.getAsJsonObject("channels").getAsJsonObject("Premium").addProperty("AlternativeEnergySources", true);
        }, "Lights", "Plugs");
        HaDevice plug = mqtt.bridge.device(HaDevice.Kind.PLUG);
        View chevron = home.findViewById(R.id.energy_bridge_connected_item).findViewById(R.id.chevron);
        until(chevron::hasOnClickListeners);
        chevron.performClick();
        Activity settings = Robolectric.buildActivity(EbSettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        until(() -> find(settings.getWindow().getDecorView(), "Energy Usage Connectivity") != null);
        View screen = open(settings, "Energy Usage Connectivity").getWindow().getDecorView();
        // the smart meter is the source while no device is
        until(() -> texts(screen, new ArrayList<>()).equals(List.of("Energy Usage Connectivity", "Space Heater Plug",
                "Gas Meter", "Smart Meter Connection", "Current Home Electric Source")));
        tap(screen, "Space Heater Plug");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> find(sheet, "Set as Home Energy Source") != null);
        tap(sheet, "Set as Home Energy Source");
        // The bridge-side flag is read through the bridge's call method and turns true once the
        // app's request reaches the plug.
        until(() -> mqtt.bridge.call(() -> plug.wholeHomeMeter));
        assertTrue(mqtt.bridge.call(() -> plug.wholeHomeMeter));
        // the rows as the device list pulled again from the bridge gives them
        List<String> source = List.of("Energy Usage Connectivity", "Space Heater Plug", "Current Home Electric Source",
                "Gas Meter", "Smart Meter Connection");
        // After the change, the label sits right after Space Heater Plug and no longer follows the
        // smart meter row.
        until(() -> texts(screen, new ArrayList<>()).equals(source));
        assertEquals(source, texts(screen, new ArrayList<>()));
    }
}
