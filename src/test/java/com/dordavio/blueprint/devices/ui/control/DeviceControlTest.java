package com.dordavio.blueprint.devices.ui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.devices.model.Light;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqtt.messaging.MqttConnection;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.PollingMode;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.widget.button.DeviceStateButton;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;

import java.net.Socket;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The site's device list pulled from the energy-bridge stand-in over mosquitto (on -Dmqtt.port,
 * default 1883; started here when nothing listens there), then a light switched and a lock locked
 * through the device methods that the control screens call: the bridge's state and the app's follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private static final int PORT = Integer.getInteger("mqtt.port", 1883);
    // a bridge of its own for each test: the app's device listeners stay with the first device of a uuid
    private final UUID bridgeUuid = UUID.randomUUID();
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
        connection = new MqttConnection(RuntimeEnvironment.getApplication(),
                new PowerCoreCertificate(null, bridgeUuid, null), "127.0.0.1:" + PORT, PollingMode.Continuous, null);
        // a client that an earlier class's screens left for another broker would be reused
        MqttManager.sharedManager().disconnect(true);
        connection.connect();
        try {
            waitFor(() -> MqttManager.sharedManager().canPullData(), 15_000);
        } catch (AssertionError e) {
            // in a full run, the first connection after the devices-tab classes has been seen not to come up: once more
            connection.disconnect(true);
            connection.connect();
            waitFor(() -> MqttManager.sharedManager().canPullData(), 15_000);
        }
    }

    @After
    public void disconnect() {
        connection.disconnect(true);
        bridge.stop();
        if (broker != null) broker.destroy();
        GlobalContextExtKt.stopKoin();
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void waitFor(Callable<Boolean> probe, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (probe.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("nothing within " + millis + " ms");
    }

    @Test
    public void lightSwitchedOnAndLockLockedThroughTheAppReachTheBridge() throws Exception {
        Site site = new Site();
        site.setEnergyBridge(new EnergyBridge());
        site.pullDeviceList(false);
        waitFor(() -> !site.getDevicesOfType(Type.DOOR_LOCK).isEmpty(), 10_000);
        connection.setReadyForDeviceEvents(true);

        Light light = (Light) site.getDeviceWithUuid(UUID.fromString(bridge.device(HaDevice.Kind.LIGHT).getUuid()));
        DoorLock lock = (DoorLock) site.getDevicesOfType(Type.DOOR_LOCK).get(0);
        HaDevice bridgeLight = bridge.device(HaDevice.Kind.LIGHT), bridgeLock = bridge.device(HaDevice.Kind.LOCK);
        assertFalse(bridge.call(bridgeLight::isOn));

        light.turnOn();
        waitFor(() -> bridge.call(bridgeLight::isOn) && light.isFullyOn(), 10_000);

        lock.unlock();
        waitFor(() -> bridge.call(() -> bridgeLock.lockMode) == 0 && lock.isUnsecure(), 10_000);
        lock.lock();
        waitFor(() -> bridge.call(() -> bridgeLock.lockMode) == 0xFF && lock.isSecured(), 10_000);
        assertTrue(light.isOn());
        assertEquals(0xFF, (int) bridge.call(() -> bridgeLock.lockMode));
    }

    private static DeviceStateButton findStateButton(View view) {
        if (view instanceof DeviceStateButton) return (DeviceStateButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DeviceStateButton found = findStateButton(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void lightTappedOnTheLightsScreenIsSwitchedOnTheBridge() throws Exception {
        Site site = new Site();
        site.setEnergyBridge(new EnergyBridge());
        site.setDevices(new CopyOnWriteArrayList<>());
        DordavioCustomer customer = new DordavioCustomer();
        customer.setSites(Collections.singletonList(site));
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        AppState.lookupData.setCustomerId(customer.getId());
        site.pullDeviceList(false);
        waitFor(() -> !site.getDevicesOfType(Type.INDOOR_LIGHTING).isEmpty(), 10_000);
        connection.setReadyForDeviceEvents(true);
        HaDevice bridgeLight = bridge.device(HaDevice.Kind.LIGHT);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class)
                .putExtra(DeviceControlActivity.EXTRA_DEVICE_TYPE, Type.INDOOR_LIGHTING.getName());
        DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
        DeviceStateButton[] button = new DeviceStateButton[1];
        waitFor(() -> (button[0] = findStateButton(activity.getWindow().getDecorView())) != null, 10_000);
        button[0].performClick();

        waitFor(() -> bridge.call(bridgeLight::isOn) && site.getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isFullyOn(), 10_000);
        assertTrue(site.getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isOn());
    }
}
