package com.dordavio.blueprint.devices.ui.control;

import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.devices.model.Light;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules;
import com.dordavio.blueprint.domain.customer.DordavioCustomer;
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.button.DeviceStateButton;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The site's device list pulled from the energy-bridge stand-in over mosquitto (MqttStandIn),
 * then a light switched and a lock locked
 * through the device methods that the control screens call: the bridge's state and the app's follow.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;

    @Before
    public void connect() throws Exception {
        mqtt = new MqttStandIn();
        // a bridge of its own for each test: the app's device listeners stay with the first device of a uuid
        bridge = mqtt.connect(UUID.randomUUID());
    }

    @After
    public void disconnect() throws Exception {
        mqtt.stop();
    }

    @Test
    public void lightSwitchedOnAndLockLockedThroughTheAppReachTheBridge() throws Exception {
        // A bare site that is not registered with any customer is enough here, since this test
        // calls the device methods directly and opens no screen.
        Site site = new Site();
        site.setEnergyBridge(new EnergyBridge());
        site.pullDeviceList(false);
        // A listed lock is taken as the sign that the pulled list has arrived, before device
        // events are enabled.
        waitFor(10_000, () -> !site.getDevicesOfType(Type.DOOR_LOCK).isEmpty());
        mqtt.connection.setReadyForDeviceEvents(true);

        // The light is looked up by its bridge device's uuid, so the app's Light is the same
        // device as the bridge's LIGHT.
        Light light = (Light) site.getDeviceWithUuid(UUID.fromString(bridge.device(HaDevice.Kind.LIGHT).getUuid()));
        DoorLock lock = (DoorLock) site.getDevicesOfType(Type.DOOR_LOCK).get(0);
        HaDevice bridgeLight = bridge.device(HaDevice.Kind.LIGHT), bridgeLock = bridge.device(HaDevice.Kind.LOCK);
        // The bridge's light starts off, so an on state can only come from turnOn.
        assertFalse(bridge.call(bridgeLight::isOn));

        light.turnOn();
        waitFor(10_000, () -> bridge.call(bridgeLight::isOn) && light.isFullyOn());

        // Unlocking and then locking makes the lock pass through both states whatever it started
        // in; the bridge is expected to show lockMode 0 when unlocked and 0xFF when locked.
        lock.unlock();
        waitFor(10_000, () -> bridge.call(() -> bridgeLock.lockMode) == 0 && lock.isUnsecure());
        lock.lock();
        waitFor(10_000, () -> bridge.call(() -> bridgeLock.lockMode) == 0xFF && lock.isSecured());
        // The light stays on through the lock commands.
        assertTrue(light.isOn());
        assertEquals(0xFF, (int) bridge.call(() -> bridgeLock.lockMode));
    }

    /**
     * Depth-first search returning the first DeviceStateButton in the view tree, or null if there
     * is none.
     */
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

    /** The customer's site once the bridge's device list, with a device of this type, has been pulled. */
    private static Site siteWithTheBridgesDevices(Type type) throws Exception {
        Site site = new Site();
        site.setEnergyBridge(new EnergyBridge());
        // The site starts with an empty CopyOnWriteArrayList, whose iterators do not throw while
        // another thread adds to it.
        site.setDevices(new CopyOnWriteArrayList<>());
        DordavioCustomer customer = new DordavioCustomer();
        customer.setSites(Collections.singletonList(site));
        // The customer is cached by id and made the current one, so code that finds the site
        // through the current customer reaches this site.
        DordavioCustomerCache.getInstance().put(customer.getId(), customer);
        AppState.lookupData.setCustomerId(customer.getId());
        site.pullDeviceList(false);
        waitFor(10_000, () -> !site.getDevicesOfType(type).isEmpty());
        return site;
    }

    @Test
    public void lightTappedOnTheLightsScreenIsSwitchedOnTheBridge() throws Exception {
        Site site = siteWithTheBridgesDevices(Type.INDOOR_LIGHTING);
        mqtt.connection.setReadyForDeviceEvents(true);
        HaDevice bridgeLight = bridge.device(HaDevice.Kind.LIGHT);

        // The control screen is opened for the indoor-lighting type through its name extra; it is
        // set up but not made visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceControlActivity.class)
                .putExtra(DeviceControlActivity.EXTRA_DEVICE_TYPE, Type.INDOOR_LIGHTING.getName());
        DeviceControlActivity activity = Robolectric.buildActivity(DeviceControlActivity.class, intent).setup().get();
        DeviceStateButton[] button = new DeviceStateButton[1];
        // A one-slot array lets the lambda keep the button it finds, and the first
        // DeviceStateButton in the tree is the one clicked.
        waitFor(10_000, () -> (button[0] = findStateButton(activity.getWindow().getDecorView())) != null);
        button[0].performClick();

        waitFor(10_000, () -> bridge.call(bridgeLight::isOn) && site.getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isFullyOn());
        assertTrue(site.getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isOn());
    }

    /**
     * Unlike the schedule-screen test's helper, this reads the thermostat's own stored schedule
     * for the day and returns the first setting of that name, or null.
     */
    private static ComfortSettingItem setting(Thermostat stat, int day, String name) {
        for (Item item : Schedules.getComfortSettingsFromRuleList(stat.getScheduleForDay(day)))
            if (name.equals(((ComfortSettingItem) item).getName())) return (ComfortSettingItem) item;
        return null;
    }

    @Test
    public void aComfortSettingEditedOnOneDayKeepsTheRestOfTheThermostatsWeek() throws Exception {
        Site site = siteWithTheBridgesDevices(Type.THERMOSTAT);
        Thermostat stat = (Thermostat) site.getDevicesOfType(Type.THERMOSTAT).get(0);
        List<List<Rule>> saved = new ArrayList<>();
        // A full default week is built from the default comfort settings and saved first, so the
        // thermostat has a schedule to edit.
        stat.saveSchedule(Schedules.buildScheduleFromComfortSettings(stat, Schedules.getDefaultComfortSettings()))
                .subscribe(saved::add, Throwable::printStackTrace);
        waitFor(10_000, () -> !saved.isEmpty());

        // Monday's wake-up a degree warmer, as the control screen's edit hands it over
        ComfortSettingItem wakeUp = setting(stat, 1, "Wake Up");
        wakeUp.setHeatTemp(69);
        // The edited wake-up is handed over for day 1 only.
        stat.editSchedule(wakeUp, 1);
        waitFor(10_000, () -> setting(stat, 1, "Wake Up").getHeatTemp() == 69);
        // The week still has 28 rules and Tuesday's wake-up stays at 68, so editing one day
        // neither dropped nor changed the others.
        assertEquals(28, stat.getSchedule().size());
        assertEquals(68.0, setting(stat, 2, "Wake Up").getHeatTemp(), 0);
    }
}
