package com.dordavio.blueprint.devices.ui.manager;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The energy-bridge card of the Devices tab (MqttStandIn, on the live-usage plan that the test sets
 * on the API stand-in) with the live demand of the bridge stand-in's meter.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyBridgeCardTest {
    private MqttStandIn mqtt;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        int customer = mqtt.signedIn("0C:1C:57:00:15:17", true, false).getId();
        await(PowerCore.apiClient().getServiceNetwork());
        AppState.setCustomerId(customer);
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void theCardShowsTheHomesDemandInWatts() {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        View root = home.getWindow().getDecorView();
        // the base load and the thermostat that heats toward its setpoint: 350 W + 3,500 W
        idleUntil(60_000, () -> texts(root, new ArrayList<>()).contains("Connected using 3,850 W"));
        List<String> shown = texts(root, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Connected using 3,850 W"));
    }
}
