package com.dordavio.blueprint;

import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Signed in (pat.doe on the live-usage plan, whose site has a bridge that the setup registered), the
 * home screen comes to the foreground and the app opens its own MQTT connection: the bridge's
 * certificate fetched from the API stand-in, TLS to mosquitto (MqttStandIn), and the live demand of
 * the bridge stand-in's meter reaches the site's energy bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLiveDemandTest {
    private MqttStandIn mqtt;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        mqtt.signedIn("00:11:22:33:44:57", true, false);
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void theHomeScreenConnectsAndLiveDemandArrives() throws Exception {
        // the home zone placed on the map: the bridge is told its locale without a geocoding, which
        // Robolectric's Geocoder answers only with its 15 s timeout
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(30_000, () -> DordavioApp.getEnergyBridge().getLastDemand());

        assertTrue(MqttManager.sharedManager().isSocketFactorySet());
        assertEquals(mqtt.bridge.call(mqtt.bridge::demandKw), DordavioApp.getEnergyBridge().getLastDemand().getUsage(), 0.01);
    }
}
