/*
 * Drives DeviceMessageHandler with built MQTT messages and checks what the listeners registered
 * through DeviceMqttManager receive. Each topic is the bridge event prefix, then the device uuid,
 * then an event suffix. deliver() hands the message to the handler together with a main-looper
 * Handler, then idles that looper so posted callbacks run before the assertions. Listeners append
 * their arguments to calls. unregister() clears every per-device registration and the gas listener
 * after each test, because registrations made through static methods outlive the test instance.
 */
package com.dordavio.blueprint.mqttdevices.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.mqtt.metering.DataMode;
import com.dordavio.blueprint.mqtt.metering.MeterType;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BatteryLevelChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySwitchValueChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.DoorLockOperationChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.ElectricMetering;
import com.dordavio.blueprint.mqttdevices.device.interfaces.GasAmrListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSensorChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.NetworkStateChange;
import com.dordavio.blueprint.mqttdevices.device.interfaces.WaterAlarmNotification;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.NetworkState;
import com.dordavio.blueprint.mqttdevices.device.NodeInfo;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;
import com.dordavio.blueprint.mqttdevices.device.interfaces.ThermostatControl;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.FanState;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingMode;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.thermostat.OperatingState;

import androidx.core.util.Pair;

import com.google.gson.Gson;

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
 * event's value, scale and extras; events that don't parse, or whose device was removed, reach no one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceMessageHandlerTest {
    /**
     * The handler reads the device from the segment after this prefix; the test with "not-a-uuid"
     * in that place expects no callback.
     */
    private static final String BRIDGE = "device/3f2504e0-4f89-11d3-9a0c-0305e82c3301/event/ha_device/";
    private final UUID device = UUID.fromString("35160c0a-9ff1-39a0-bf3c-4a47464606af");
    /**
     * Callbacks posted to this handler run only when the test idles the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each callback appends one array here, in arrival order, and the assertions read it by index.
     */
    private final List<Object[]> calls = new ArrayList<>();

    @After
    public void unregister() {
        DeviceMqttManager.removeBinarySwitchListener(device);
        DeviceMqttManager.removeThermostatControlListener(device);
        DeviceMqttManager.removeMultiLevelSwitchListener(device);
        DeviceMqttManager.removeMeteringListener(device);
        DeviceMqttManager.removeDoorLockOperationChangeListener(device);
        DeviceMqttManager.removeBatteryLevelListener(device);
        DeviceMqttManager.removeMultiLevelSensorListener(device);
        DeviceMqttManager.removeWaterAlarmListener(device);
        // The gas listener is set without a device, so it is cleared without one. The
        // network-state listener is removed inside its own test instead.
        DeviceMqttManager.removeGasAmrListener();
    }

    private void deliver(String suffix, String payload) {
        MqttReceivedMessage message = new MqttReceivedMessage();
        message.setPayload(payload.getBytes());
        // The topic becomes BRIDGE, then the uuid, then "/" and the suffix; a suffix with slashes,
        // such as "meter/electric/summation", stays part of the topic.
        DeviceMessageHandler.handleMessageEvent(handler, BRIDGE + device + "/" + suffix, message);
        // Without idling, the assertions would run before the posted callback and see an empty
        // calls list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void binarySwitchEventReachesItsDevice() {
        DeviceMqttManager.addBinarySwitchListener((id, value, extras) -> calls.add(new Object[]{id, value, extras}), device);

        deliver("binary_switch", "{\"value\":255,\"timestamp\":\"1700000000000\",\"rssi\":\"-60\"}");

        assertEquals(1, calls.size());
        // The id passed to the listener is the event's topic suffix.
        assertEquals("binary_switch", calls.get(0)[0]);
        assertEquals(255, calls.get(0)[1]);
        DefaultHashMap<?, ?> extras = (DefaultHashMap<?, ?>) calls.get(0)[2];
        // The string timestamp is expected as a Long in the extras, while rssi stays the string it
        // was sent as.
        assertEquals(1700000000000L, extras.get("timestamp"));
        assertEquals("-60", extras.get("rssi"));
        // An event delivered over MQTT is marked with fromState false.
        assertEquals(false, extras.get("fromState"));
    }

    @Test
    public void thermostatEventsAreToldApartByTopic() {
        // Each callback records a tag and its values, so the order and kind of thermostat events
        // can be checked from calls.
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

        // The setpoint kind comes from the last topic segment, and its scale and scaled_value
        // become the callback's arguments.
        deliver("thermostat_setpoint/heat", "{\"scale\":1,\"scaled_value\":66.0,\"timestamp\":\"1\"}");
        // Going by the assertions below, mode 2 is expected as COOL, fan mode 6 as CIRCULATION and
        // operating state 1 as HEATING.
        deliver("thermostat_mode", "{\"mode\":2,\"timestamp\":\"2\"}");
        deliver("thermostat_fan_mode", "{\"mode\":6,\"timestamp\":\"3\"}");
        deliver("thermostat_operating_state", "{\"state\":1,\"timestamp\":\"4\"}");
        // a setpoint without its scale is not told
        deliver("thermostat_setpoint/cool", "{\"scaled_value\":75.0,\"timestamp\":\"5\"}");

        // Four calls, not five, because the cool setpoint sent without a scale is dropped.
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

        // These three events fail in different ways: the payload is not JSON, the JSON has no
        // value, or the device segment is not a uuid.
        deliver("binary_switch", "not json");
        deliver("binary_switch", "{\"timestamp\":\"1\"}");
        MqttReceivedMessage message = new MqttReceivedMessage();
        message.setPayload("{\"value\":0}".getBytes());
        DeviceMessageHandler.handleMessageEvent(handler, BRIDGE + "not-a-uuid/binary_switch", message);
        shadowOf(Looper.getMainLooper()).idle();

        // None of the three malformed events may reach the binary-switch listener.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void aLeakFromASensorNoOneListensToIsDropped() {
        DeviceMqttManager.addBinarySwitchListener((id, value, extras) -> calls.add(new Object[]{id, value}), device);

        // This device has no water-alarm listener, so the leak has nowhere to go.
        deliver("notification/water_alarm/leak_detected", "{\"value\":2}");
        // The binary-switch event after the dropped leak still arrives, so dropping an event does
        // not stop later handling.
        deliver("binary_switch", "{\"value\":255,\"timestamp\":\"1700000000000\",\"rssi\":\"-60\"}");

        // Only the switch event was recorded.
        assertEquals(1, calls.size());
        assertEquals("binary_switch", calls.get(0)[0]);
    }

    @Test
    public void aLightsLevelAndAPlugsPowerAndTotal() {
        // The light's level and the plug's meter readings are registered for the same device uuid,
        // each through its own listener.
        DeviceMqttManager.addMultiLevelSwitchListener((id, value, extras) -> calls.add(new Object[]{id, value}), device);
        DeviceMqttManager.addMeteringListener(new ElectricMetering() {
            @Override
            public void onDemandChange(String id, double demand, Pair<MeterType, Scale> meter, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{id, demand, meter.second});
            }

            @Override
            public void onSummationUpdated(String id, double summed, Pair<MeterType, Scale> meter, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{id, summed, meter.second});
            }
        }, device);

        deliver("multilevel_switch", "{\"value\":42,\"timestamp\":\"1\"}");
        // The meter_type and scale codes are turned into a MeterType/Scale pair, and the
        // assertions expect scale 2 to map to Scale.W.
        deliver("meter/electric/instantaneous", "{\"meter_type\":1,\"scale\":2,\"scaled_value\":1500.0,\"timestamp\":\"2\"}");
        // the plug keeps its total in kWh
        deliver("meter/electric/summation", "{\"meter_type\":1,\"scale\":0,\"scaled_value\":3.25,\"timestamp\":\"3\"}");

        // assertEquals(Object, Object) is used, so the boxed Double values must match exactly,
        // with no tolerance.
        assertEquals(3, calls.size());
        assertEquals(42, calls.get(0)[1]);
        assertEquals(1500.0, calls.get(1)[1]);
        assertEquals(Scale.W, calls.get(1)[2]);
        // The slashes of the topic suffix become dots in the id passed to the listener.
        assertEquals("meter.electric.summation", calls.get(2)[0]);
        assertEquals(3.25, calls.get(2)[1]);
        // Scale 0 is expected to map to Scale.KWH.
        assertEquals(Scale.KWH, calls.get(2)[2]);
    }

    @Test
    public void aLockLockedAndUnlockedWithItsBattery() {
        // Unlike most add methods, this one takes the device before the listener.
        DeviceMqttManager.addDoorLockOperationChangeListener(device, new DoorLockOperationChange() {
            @Override
            public void onLock(String id, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"lock"});
            }

            @Override
            public void onUnlock(String id, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{"unlock"});
            }

            @Override
            public void onUnsupportedNotification(String id, org.json.JSONObject json) {
            }
        });
        // The cast gives the lambda its target type. The lambda's second parameter is the
        // BatteryState built from the event, and the lambda stores it as is.
        DeviceMqttManager.addBatteryLevelListener((BatteryLevelChange) (id, level, extras) -> calls.add(new Object[]{level}), device);

        // lock_mode 0 is expected as an unlock and 255 as a lock, and the callbacks arrive in
        // sending order.
        deliver("door_lock/operation", "{\"lock_mode\":0}");
        deliver("door_lock/operation", "{\"lock_mode\":255}");
        deliver("battery_level", "{\"level\":15,\"low_warning\":true}");

        assertEquals("unlock", calls.get(0)[0]);
        assertEquals("lock", calls.get(1)[0]);
        BatteryState battery = (BatteryState) calls.get(2)[0];
        assertEquals(15, battery.getLevel());
        // A reported level of 15 with low_warning true is expected to make shouldWarn() true.
        assertTrue(battery.shouldWarn());
    }

    @Test
    public void aRemovedDeviceHearsNoMoreOfItsBattery() {
        // A Device object is mapped to the same uuid and then destroyed before its battery event
        // arrives.
        Device lock = new Device();
        lock.setUuid(device.toString());
        lock.setNodeInfo(new Gson().fromJson("{\"secureCommandClasses\":[128]}", NodeInfo.class));
        // Mapping the device is the step that can attach its listeners, so destroy() afterwards
        // has something to remove.
        lock.onDeviceMapped(0, true);

        lock.destroy();
        deliver("battery_level", "{\"level\":15,\"low_warning\":true}");

        // The event reported 15, so a level of -1 afterwards shows the destroyed device did not
        // take it.
        assertEquals(-1, lock.getBatteryState().getLevel());
    }

    @Test
    public void sensorsReportTemperatureAndLeaks() {
        // Only the temperature and humidity callbacks record anything; the humidity callback takes
        // no scale.
        DeviceMqttManager.addMultiLevelSensorListener(new MultiLevelSensorChange() {
            @Override
            public void onAmbientTemperatureChanged(String id, double value, int scale, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{id, value, scale});
            }

            @Override
            public void onLuminanceChanged(String id, double value, int scale, DefaultHashMap<String, Object> extras) {
            }

            @Override
            public void onHumidityChanged(String id, double value, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{id, value});
            }

            @Override
            public void onUvChanged(String id, double value, int scale, DefaultHashMap<String, Object> extras) {
            }
        }, device);
        // Like the door lock, the water-alarm listener is added with the device first.
        DeviceMqttManager.addWaterAlarmListener(device, new WaterAlarmNotification() {
            @Override
            public void onLeakDetected(String id, DefaultHashMap<String, Object> extras) {
                calls.add(new Object[]{id});
            }

            @Override
            public void onLevelDropDetected(String id, DefaultHashMap<String, Object> extras) {
            }

            @Override
            public void onUnsupportedNotification(String id, org.json.JSONObject json) {
            }
        });

        // The sensor kind comes from the last topic segment, and the temperature keeps its scale
        // code 1.
        deliver("multilevel_sensor/temperature", "{\"scale\":1,\"scaled_value\":70.5}");
        deliver("multilevel_sensor/humidity", "{\"scale\":0,\"scaled_value\":41.0}");
        deliver("notification/water_alarm/leak_detected", "{\"value\":2}");

        assertEquals(3, calls.size());
        assertEquals(70.5, calls.get(0)[1]);
        assertEquals(1, calls.get(0)[2]);
        assertEquals("multilevel_sensor.humidity", calls.get(1)[0]);
        // The ids are again the topic suffixes with slashes turned into dots.
        assertEquals("notification.water_alarm.leak_detected", calls.get(2)[0]);
    }

    @Test
    public void theGasMetersUsageAndSync() {
        // This listener is set for the whole bridge rather than one device, so the uuid in the
        // topic does not pick it.
        DeviceMqttManager.setGasAmrListener(new GasAmrListener() {
            @Override
            public void onUsageEvent(DataMode mode, double usage) {
                calls.add(new Object[]{mode, usage});
            }

            @Override
            public void onSyncStatusChanged(int status) {
                calls.add(new Object[]{status});
            }

            @Override
            public void onRssiChanged(int rssi) {
                calls.add(new Object[]{"rssi", rssi});
            }
        });

        // mode 2 is expected as DataMode.CONSUMPTION, and usage is passed on as a double.
        deliver("meter/gas", "{\"mode\":2,\"usage\":1200.5,\"rollover\":0}");
        deliver("sync/status", "{\"status\":1}");
        deliver("rssi", "{\"rssi\":-70}");

        // The gas, sync and rssi events each arrive at their own callback, in the order sent.
        assertEquals(DataMode.CONSUMPTION, calls.get(0)[0]);
        assertEquals(1200.5, calls.get(0)[1]);
        assertEquals(1, calls.get(1)[0]);
        assertEquals(-70, calls.get(2)[1]);
    }

    @Test
    public void aDeviceWithNoGroupJoiningTheNetworkReachesTheSite() {
        // Only onNetworkStateChanged records anything. It takes the device uuid and the display
        // name from the parsed NetworkState.
        NetworkStateChange site = new NetworkStateChange() {
            @Override
            public void onNetworkStateChanged(NetworkState state) {
                calls.add(new Object[]{state.getDeviceUuid(), state.getDeviceAssociated().getName()});
            }

            @Override
            public void onDeviceAdded(org.json.JSONObject device) {
            }

            @Override
            public void onDeviceRemoved(UUID deviceId) {
            }

            @Override
            public void onEcobeeAuthorized(org.json.JSONArray authorizations) {
            }

            @Override
            public void onEcobeeRevoked() {
            }

            @Override
            public void onDeviceListRequest(org.json.JSONObject deviceList) {
            }
        };
        DeviceMqttManager.setNetworkStateChangeListener(site);
        MqttReceivedMessage message = new MqttReceivedMessage();
        // The display group is JSON null, and the name is still expected to reach the listener.
        message.setPayload(("{\"device_uuid\":\"" + device + "\",\"previousState\":0,\"newState\":10,"
                + "\"device\":{\"display\":{\"group\":null,\"name\":\"Porch Light\"}}}").getBytes());

        // This topic ends in network_state_change with no device segment, so the device comes from
        // device_uuid in the payload.
        DeviceMessageHandler.handleNetworkStateChange(handler, "device/3f2504e0-4f89-11d3-9a0c-0305e82c3301/event/ha_device/network_state_change", message);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed here because unregister() does not clear it.
        DeviceMqttManager.removeNetworkStateChangeListener(site);

        assertEquals(device, calls.get(0)[0]);
        assertEquals("Porch Light", calls.get(0)[1]);
    }
}
