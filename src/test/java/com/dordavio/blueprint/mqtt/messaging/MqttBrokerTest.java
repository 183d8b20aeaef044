package com.dordavio.blueprint.mqtt.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.mqtt.messaging.rx.RxMqttManager;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;

import java.net.Socket;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import rx.Single;

/**
 * The app's MQTT client against a real mosquitto (on -Dmqtt.port, default 1883; started here when
 * nothing listens there) and the energy-bridge stand-in: requests are matched to their answers,
 * errors and silence fail the command, and the bridge's publishes reach the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttBrokerTest {
    private static final int PORT = Integer.getInteger("mqtt.port", 1883);
    private final UUID bridgeUuid = UUID.fromString("3f2504e0-4f89-11d3-9a0c-0305e82c3301");
    private Process broker;
    private EnergyBridgeStandIn bridge;
    private MqttConnection connection;

    @Before
    public void connect() throws Exception {
        if (!listening()) {
            broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(PORT)).start();
            for (int i = 0; i < 50 && !listening(); i++) Thread.sleep(100);
        }
        bridge = new EnergyBridgeStandIn("tcp://127.0.0.1:" + PORT, bridgeUuid.toString());
        bridge.start();
        // a certificate without key pair takes the code's plain-TCP path to the mqtt_broker_env host
        connection = new MqttConnection(RuntimeEnvironment.getApplication(),
                new PowerCoreCertificate(null, bridgeUuid, null), "127.0.0.1:" + PORT, PollingMode.Continuous, null);
        // a client that an earlier class's screens left for another broker would be reused
        MqttManager.sharedManager().disconnect(true);
        connection.connect();
        try {
            waitFor(() -> MqttManager.sharedManager().canPullData() ? true : null, 15_000);
        } catch (AssertionError e) {
            // as in DeviceControlTest: the first connection after the devices-tab classes has been seen not to come up
            connection.disconnect(true);
            connection.connect();
            waitFor(() -> MqttManager.sharedManager().canPullData() ? true : null, 15_000);
        }
    }

    @After
    public void disconnect() {
        MqttManager.sharedManager().removeInstantDemandListener();
        connection.disconnect(true);
        bridge.stop();
        if (broker != null) broker.destroy();
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private interface Probe<T> {
        T get() throws Exception;
    }

    private static <T> T waitFor(Probe<T> probe, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing within " + millis + " ms");
    }

    /** Subscribes, and waits for the answer or the failure. */
    private static Object await(Single<RxMqtt.Response> single, long millis) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        return waitFor(result::get, millis);
    }

    @Test
    public void switchCommandChangesTheBridgeAndTheNewStateComesBack() throws Exception {
        HaDevice bridgePlug = bridge.device(HaDevice.Kind.PLUG);
        UUID plug = UUID.fromString(bridgePlug.getUuid());
        AtomicReference<Integer> reported = new AtomicReference<>();
        DeviceMqttManager.addBinarySwitchListener((id, value, extras) -> reported.set(value), plug);
        connection.setReadyForDeviceEvents(true);

        String topic = MqttTopics.Request.SetBinarySwitch.deriveUrl(plug);
        HashMap<String, Object> args = new HashMap<>();
        args.put("value", 0xff);
        args.put("duration", 0);
        Object answer = await(RxMqtt.fromCommand(topic, new MqttCommand(topic).param("options", args)), 10_000);

        assertTrue(answer.toString(), answer instanceof RxMqtt.Response);
        assertEquals("ok", ((RxMqtt.Response) answer).getResponse().getString("tx_status"));
        assertEquals(255, (int) waitFor(reported::get, 5_000));
        // the plug itself: the whole demand also jumps when the thermostat starts at the bridge's first tick
        assertTrue(bridge.call(bridgePlug::isOn));
        DeviceMqttManager.removeBinarySwitchListener(plug);
    }

    @Test
    public void answersAreMatchedToTheirRequests() throws Exception {
        String wifi = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        String zone = MqttTopics.Request.GetTimeZone.deriveUrl(null);
        AtomicReference<Object> wifiAnswer = new AtomicReference<>(), zoneAnswer = new AtomicReference<>();
        RxMqtt.fromCommand(wifi, new MqttCommand(wifi)).subscribe(wifiAnswer::set, wifiAnswer::set);
        RxMqtt.fromCommand(zone, new MqttCommand(zone)).subscribe(zoneAnswer::set, zoneAnswer::set);

        RxMqtt.Response w = (RxMqtt.Response) waitFor(wifiAnswer::get, 10_000);
        RxMqtt.Response z = (RxMqtt.Response) waitFor(zoneAnswer::get, 10_000);
        assertEquals("HomeNetwork", w.getResponse().getString("ssid"));
        assertTrue(w.getTopic(), w.getTopic().contains("/response/wifi/current/"));
        assertEquals("UTC", z.getResponse().getString("timezone"));
        assertTrue(z.getTopic(), z.getTopic().contains("/response/timezone/get/"));
    }

    @Test
    public void errorAnswerFailsTheCommand() throws Exception {
        String topic = MqttTopics.Request.SetBinarySwitch.deriveUrl(UUID.randomUUID());
        Object answer = await(RxMqtt.fromCommand(topic, new MqttCommand(topic).param("value", 255)), 10_000);

        assertTrue(String.valueOf(answer), answer instanceof Throwable);
        assertTrue(((Throwable) answer).getMessage(), ((Throwable) answer).getMessage().contains("Unknown device"));
    }

    @Test
    public void silentBridgeTimesOut() throws Exception {
        bridge.stop();
        String topic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        long start = System.currentTimeMillis();
        Object answer = await(RxMqtt.fromCommand(topic, new MqttCommand(topic).param("timeout", 200)), 10_000);

        assertTrue(String.valueOf(answer), answer instanceof Throwable);
        assertTrue(((Throwable) answer).getMessage(), ((Throwable) answer).getMessage().contains("timed out"));
        // the command's own timeout plus the 4 s allowance
        assertTrue(System.currentTimeMillis() - start >= 4_000);
    }

    @Test
    public void liveDemandArrivesFromTheBridgesMeter() throws Exception {
        AtomicReference<Double> demand = new AtomicReference<>();
        // as EnergyBridge follows the live demand
        RxMqttManager.instantDemands().subscribe(pair -> demand.set(pair.second));
        MqttManager.sharedManager().informOfAppOpen();

        assertNotNull(waitFor(demand::get, 10_000));
        assertEquals(bridge.call(bridge::demandKw) * 1000, demand.get(), 1);
    }
}
