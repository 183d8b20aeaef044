package com.dordavio.blueprint.mqtt.messaging;

import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordavio.blueprint.mqtt.messaging.rx.RxMqttManager;
import com.dordavio.blueprint.mqtt.rx.RxMqtt;
import com.dordavio.blueprint.mqttdevices.message.DeviceMqttManager;
import com.dordavio.blueprint.tools.MqttStandIn;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rx.Single;

/**
 * The app's MQTT client against a real mosquitto and the energy-bridge stand-in (MqttStandIn):
 * requests are matched to their answers, errors and silence fail the command, an unsubscribed
 * request is finished, and the bridge's publishes reach the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MqttBrokerTest {
    /**
     * Holds the broker and the client connection; replaced in every setup.
     */
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;

    @Before
    public void connect() throws Exception {
        mqtt = new MqttStandIn();
        bridge = mqtt.connect(UUID.fromString("3f2504e0-4f89-11d3-9a0c-0305e82c3301"));
    }

    @After
    public void disconnect() throws Exception {
        // Removed after every test, whether or not one was registered.
        MqttManager.sharedManager().removeInstantDemandListener();
        mqtt.stop();
    }

    /** Subscribes, and waits for the answer or the failure. */
    private static Object await(Single<RxMqtt.Response> single, long millis) throws Exception {
        // Success and failure land in the same reference, so callers tell them apart by type: a
        // Response or a Throwable.
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        // Returns the value once it is non-null; millis sets how long to wait.
        return waitFor(millis, result::get);
    }

    @Test
    public void switchCommandChangesTheBridgeAndTheNewStateComesBack() throws Exception {
        HaDevice bridgePlug = bridge.device(HaDevice.Kind.PLUG);
        UUID plug = UUID.fromString(bridgePlug.getUuid());
        AtomicReference<Integer> reported = new AtomicReference<>();
        // The listener is added before the command, so the state report cannot arrive before
        // anything is listening.
        DeviceMqttManager.addBinarySwitchListener((id, value, extras) -> reported.set(value), plug);
        // The listener check at the end depends on the connection being ready for device events,
        // which is set here before the command is sent.
        mqtt.connection.setReadyForDeviceEvents(true);

        String topic = MqttTopics.Request.SetBinarySwitch.deriveUrl(plug);
        HashMap<String, Object> args = new HashMap<>();
        // 0xff (255) turns the plug on, as the isOn check shows, and the same 255 comes back
        // through the listener.
        args.put("value", 0xff);
        args.put("duration", 0);
        // The switch arguments travel nested under the options parameter of the command.
        Object answer = await(RxMqtt.fromCommand(topic, new MqttCommand(topic).param("options", args)), 10_000);

        assertTrue(answer.toString(), answer instanceof RxMqtt.Response);
        assertEquals("ok", ((RxMqtt.Response) answer).getResponse().getString("tx_status"));
        // The listener may be called after the answer, so its value is polled rather than read
        // once.
        assertEquals(255, (int) waitFor(5_000, reported::get));
        // the plug itself: the whole demand also jumps when the thermostat starts at the bridge's first tick
        assertTrue(bridge.call(bridgePlug::isOn));
        // Removed so that switch events in later tests do not reach this closure.
        DeviceMqttManager.removeBinarySwitchListener(plug);
    }

    @Test
    public void answersAreMatchedToTheirRequests() throws Exception {
        String wifi = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        String zone = MqttTopics.Request.GetTimeZone.deriveUrl(null);
        AtomicReference<Object> wifiAnswer = new AtomicReference<>(), zoneAnswer = new AtomicReference<>();
        // Both requests go out before either answer is awaited, so two answers are in flight at
        // once and each must reach the subscriber that asked for it.
        RxMqtt.fromCommand(wifi, new MqttCommand(wifi)).subscribe(wifiAnswer::set, wifiAnswer::set);
        RxMqtt.fromCommand(zone, new MqttCommand(zone)).subscribe(zoneAnswer::set, zoneAnswer::set);

        RxMqtt.Response w = (RxMqtt.Response) waitFor(10_000, wifiAnswer::get);
        RxMqtt.Response z = (RxMqtt.Response) waitFor(10_000, zoneAnswer::get);
        assertEquals("HomeNetwork", w.getResponse().getString("ssid"));
        // Each answer's topic matches its own request's kind, which shows the pairing does not
        // depend on arrival order.
        assertTrue(w.getTopic(), w.getTopic().contains("/response/wifi/current/"));
        assertEquals("UTC", z.getResponse().getString("timezone"));
        assertTrue(z.getTopic(), z.getTopic().contains("/response/timezone/get/"));
    }

    @Test
    public void errorAnswerFailsTheCommand() throws Exception {
        // A random device id that the bridge does not know, so it answers with an error.
        String topic = MqttTopics.Request.SetBinarySwitch.deriveUrl(UUID.randomUUID());
        Object answer = await(RxMqtt.fromCommand(topic, new MqttCommand(topic).param("value", 255)), 10_000);

        // The error answer reaches the error callback as a Throwable that carries the bridge's
        // message.
        assertTrue(String.valueOf(answer), answer instanceof Throwable);
        assertTrue(((Throwable) answer).getMessage(), ((Throwable) answer).getMessage().contains("Unknown device"));
    }

    @Test
    public void silentBridgeTimesOut() throws Exception {
        // With the bridge stopped nothing answers, so only the timeout can end the command.
        bridge.stop();
        String topic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        long start = System.currentTimeMillis();
        // The command asks for a 200 ms timeout; the elapsed-time check below allows for the extra
        // wait the client adds.
        Object answer = await(RxMqtt.fromCommand(topic, new MqttCommand(topic).param("timeout", 200)), 10_000);

        assertTrue(String.valueOf(answer), answer instanceof Throwable);
        assertTrue(((Throwable) answer).getMessage(), ((Throwable) answer).getMessage().contains("timed out"));
        // the command's own timeout plus the 4 s allowance
        assertTrue(System.currentTimeMillis() - start >= 4_000);
    }

    @Test
    public void aRequestUnsubscribedBeforeItsAnswerIsFinished() throws Exception {
        // With no bridge running no answer can come, so only the unsubscribe can release the
        // command.
        bridge.stop();
        String topic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        MqttCommand command = new MqttCommand(topic);
        // Unsubscribed straight away, before any answer or timeout.
        RxMqtt.fromCommand(topic, command).subscribe(answer -> { }, error -> { }).unsubscribe();
        // its payload and time-out released at once, not when the time-out fires
        assertEquals(0, command.getBytes().length);
    }

    @Test
    public void anUpdateUnsubscribedBeforeItsAnswerHearsNoMore() throws Exception {
        String topic = MqttTopics.Request.CurrentWifi.deriveUrl(null);
        AtomicReference<Object> early = new AtomicReference<>();
        // Subscribed and unsubscribed at once, so early stays null unless something is still
        // delivered afterwards.
        RxMqtt.getUpdateRequestObservable(topic, new HashMap<>(), false).subscribe(early::set, early::set).unsubscribe();
        // the bridge answers in order, so the first answer is in by the time the second one is
        await(RxMqtt.fromCommand(topic, new MqttCommand(topic)), 10_000);
        // Had the unsubscribed update still been listening, the earlier answer would have set
        // early by now.
        assertNull(early.get());
    }

    @Test
    public void liveDemandArrivesFromTheBridgesMeter() throws Exception {
        // The second member of each pair is the demand value.
        AtomicReference<Double> demand = new AtomicReference<>();
        // as EnergyBridge follows the live demand
        RxMqttManager.instantDemands().subscribe(pair -> demand.set(pair.second));
        // Telling the shared manager that the app is open makes the demand start to flow.
        MqttManager.sharedManager().informOfAppOpen();

        assertNotNull(waitFor(10_000, demand::get));
        // The app's value must equal the bridge's demandKw times 1000, to within 1.
        assertEquals(bridge.call(bridge::demandKw) * 1000, demand.get(), 1);
    }
}
