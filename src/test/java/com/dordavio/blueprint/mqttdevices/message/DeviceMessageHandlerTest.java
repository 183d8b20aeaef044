package com.dordavio.blueprint.mqttdevices.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySwitchValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.ThermostatControl;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.internal.wire.MqttReceivedMessage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Device events from the bridge reach the listener registered under the device's uuid, with the
 * event's value, scale and extras; events that don't parse reach no one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceMessageHandlerTest {
    private static final String BRIDGE = "device/3f2504e0-4f89-11d3-9a0c-0305e82c3301/event/ha_device/";
    private final UUID device = UUID.fromString("35160c0a-9ff1-39a0-bf3c-4a47464606af");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object[]> calls = new ArrayList<>();

    @After
    public void unregister() {
        DeviceMqttManager.removeBinarySwitchListener(device);
        DeviceMqttManager.removeThermostatControlListener(device);
    }

    private void deliver(String suffix, String payload) {
        MqttReceivedMessage message = new MqttReceivedMessage();
        message.setPayload(payload.getBytes());
        DeviceMessageHandler.handleMessageEvent(handler, BRIDGE + device + "/" + suffix, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void binarySwitchEventReachesItsDevice() {
        DeviceMqttManager.addBinarySwitchListener((id, value, extras) -> calls.add(new Object[]{id, value, extras}), device);

        deliver("binary_switch", "{\"value\":255,\"timestamp\":\"1700000000000\",\"rssi\":\"-60\"}");

        assertEquals(1, calls.size());
        assertEquals("binary_switch", calls.get(0)[0]);
        assertEquals(255, calls.get(0)[1]);
        DefaultHashMap<?, ?> extras = (DefaultHashMap<?, ?>) calls.get(0)[2];
        assertEquals(1700000000000L, extras.get("timestamp"));
        assertEquals("-60", extras.get("rssi"));
        assertEquals(false, extras.get("fromState"));
    }

    @Test
    public void thermostatEventsAreToldApartByTopic() {
        DeviceMqttManager.addThermostatControlListener(new ThermostatControl() {
            @Override
            public void onCoolSetpointChanged(String id, double value, int scale, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"cool", value, scale});
            }

            @Override
            public void onHeatSetpointChanged(String id, double value, int scale, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"heat", value, scale});
            }

            @Override
            public void onFanModeChanged(String id, FanMode mode, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"fan", mode});
            }

            @Override
            public void onFanStateChanged(String id, FanState state, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"fanState", state});
            }

            @Override
            public void onOperatingModeChanged(String id, OperatingMode mode, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"mode", mode});
            }

            @Override
            public void onOperatingStateChanged(String id, OperatingState state, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"state", state});
            }

            @Override
            public void onHoldChanged(String id, boolean held, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"hold", held});
            }
        }, device);

        deliver("thermostat_setpoint/heat", "{\"scale\":1,\"scaled_value\":66.0,\"timestamp\":\"1\"}");
        deliver("thermostat_mode", "{\"mode\":2,\"timestamp\":\"2\"}");
        deliver("thermostat_fan_mode", "{\"mode\":6,\"timestamp\":\"3\"}");
        deliver("thermostat_operating_state", "{\"state\":1,\"timestamp\":\"4\"}");
        // a setpoint without its scale is not told
        deliver("thermostat_setpoint/cool", "{\"scaled_value\":75.0,\"timestamp\":\"5\"}");

        assertEquals(4, calls.size());
        assertEquals("heat", calls.get(0)[0]);
        assertEquals(66.0, (double) calls.get(0)[1], 0);
        assertEquals(1, calls.get(0)[2]);
        assertEquals(OperatingMode.COOL, calls.get(1)[1]);
        assertEquals(FanMode.CIRCULATION, calls.get(2)[1]);
        assertEquals(OperatingState.HEATING, calls.get(3)[1]);
    }

    @Test
    public void eventsThatDoNotParseReachNoOne() {
        DeviceMqttManager.addBinarySwitchListener((id, value, extras) -> calls.add(new Object[]{id, value}), device);

        deliver("binary_switch", "not json");
        deliver("binary_switch", "{\"timestamp\":\"1\"}");
        MqttReceivedMessage message = new MqttReceivedMessage();
        message.setPayload("{\"value\":0}".getBytes());
        DeviceMessageHandler.handleMessageEvent(handler, BRIDGE + "not-a-uuid/binary_switch", message);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
    }
}
