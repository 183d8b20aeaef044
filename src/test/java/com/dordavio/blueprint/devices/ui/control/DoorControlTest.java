package com.dordavio.blueprint.devices.ui.control;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.first;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.button.LockSwitchButton;

import java.time.Duration;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The locks screen opened from the Devices tab (MqttStandIn, live-usage plan): its pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class DoorControlTest {
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        home = mqtt.devicesTab("0C:1C:57:00:00:74", MqttStandIn::livePlan, "Locks");
        bridge = mqtt.bridge;
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void aLockOpenedAtTheDoorShowsUnlockedAfterThePullToRefresh() throws Exception {
        HaDevice lock = bridge.device(HaDevice.Kind.LOCK);
        Activity locks = open(home, "Locks");
        LockSwitchButton shown = first(locks.getWindow().getDecorView(), LockSwitchButton.class);
        // The switch must read locked before the bridge changes, so a later unchecked state can
        // only come from the refresh.
        idleUntil(shown::isChecked);
        assertTrue(shown.isChecked());
        bridge.call(() -> lock.lockMode = 0);

        // the pull-to-refresh's listener; a device's update request goes out after 3 s on the main thread
        ((DoorControlActivity) locks).onRefresh();
        // Each poll moves the main looper's clock on by 100 ms, so the 3 s delay has passed after
        // about 30 polls; the switch is looked up again on each poll, so a rebuilt row is still
        // found.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !first(locks.getWindow().getDecorView(), LockSwitchButton.class).isChecked();
        });
        assertFalse(first(locks.getWindow().getDecorView(), LockSwitchButton.class).isChecked());
    }
}
