package com.dordavio.blueprint.devices.model.meter.amr;

import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static org.junit.Assert.assertTrue;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.commons.usage.ReportType;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.data.db.UsageQueryResult;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import energybridge.HaDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signed in with the energy-bridge stand-in joined (MqttStandIn): the gas meter's sync stores the
 * hourly usage that the bridge measured in the app's usage table.
 */
@RunWith(RobolectricTestRunner.class)
public class GasSnifferTest {
    private MqttStandIn mqtt;

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void theHourlyUsageThatTheBridgeMeasuredIsStored() throws Exception {
        mqtt = new MqttStandIn();
        mqtt.signedIn("00:11:22:33:44:61", false, false);
        // the home zone placed on the map, without a geocoding (Robolectric's answers only with its 15 s timeout)
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        GasSniffer sniffer = waitFor(20_000, DordavioApp::getGasSniffer);
        HaDevice gas = mqtt.bridge.device(HaDevice.Kind.GAS_AMR);
        Map.Entry<Long, Double> measured = waitFor(5_000, () -> mqtt.bridge.call(gas.gasHours::lastEntry));
        sniffer.updateHourlyData();
        // the hour in progress, which the app keeps as not final (validData 0)
        UsageQueryResult stored = waitFor(10_000, () -> {
            UsageQueryResult newest = DatabaseManager.getNewestUsageResult(Type.GAS_METER_AMR, ReportType.HOURLY,
                    0, Long.MAX_VALUE, false).toBlocking().value();
            return newest.getEpoch() == measured.getKey() && newest.getUsage() >= measured.getValue() ? newest : null;
        });
        // the hour's usage grows until it ends: stored between what it was before the sync and after
        assertTrue(stored.getUsage() <= mqtt.bridge.call(() -> gas.gasHours.get(measured.getKey())));
    }
}
