/*
 * Tests the Devices tab end to end and also holds the static helpers that the other device screen
 * tests import. texts, find and first walk a view tree depth first; open taps the nearest
 * clickable ancestor of a text and builds the activity that the tap asked for; until adapts a
 * throwing check to idleUntil. Each test starts from a new MqttStandIn that has already opened the
 * tab, and changes are checked both on the bridge, through bridge.call, and on the app's site
 * model.
 */
package com.dordavio.blueprint.devices.ui.manager;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.devices.ui.control.DeviceControlActivity;
import com.dordavio.blueprint.devices.ui.settings.device.DoorLockSettingsActivity;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.button.DeviceStateButton;
import com.dordavio.blueprint.widget.button.LockSwitchButton;
import com.dordavio.blueprint.widget.dialog.NamingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Devices tab of the home screen, whose own TLS connection reaches the bridge stand-in
 * (MqttStandIn), on the live-usage plan that the test sets on the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private MqttStandIn mqtt;
    protected EnergyBridgeStandIn bridge;
    protected HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        // the Devices tab once the bridge's device list has come over the home screen's connection
        home = mqtt.devicesTab("0C:1C:57:00:00:42", MqttStandIn::livePlan, "Hallway Thermostat", "Locks", "Lights", "Plugs", "Sensors");
        bridge = mqtt.bridge;
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /**
     * Adds the text of each shown TextView to the given list, depth first in child order, and
     * returns that list; hidden views are skipped. Callers pass a new list each time, so results
     * don't pile up.
     */
    public static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) into.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /** Taps the row that shows this text on the screen and starts, as the app would, the screen that it asks for. */
    public static Activity open(Activity from, String text) throws Exception {
        View view = find(from.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // The tap only records the start request, so the screen is built here from the captured
        // intent and returned created and visible.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named in the intent is loaded by reflection, so any kind of activity can be
        // returned.
        @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /**
     * Returns the first TextView, in depth-first order with the root included, whose text equals
     * the given string, or null if there is none.
     */
    public static View find(View view, String text) {
        // contentEquals matches the whole text exactly for any CharSequence the view holds; unlike
        // texts, this also matches hidden views.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Depth-first search for the first view of the given type, starting with the root itself;
     * returns null when there is none.
     */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Lets a check that throws checked exceptions be polled; any exception fails the test as an
     * AssertionError that wraps it.
     */
    public static void until(Callable<Boolean> done) {
        idleUntil(() -> {
            try {
                return done.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theDevicesTabListsTheBridgesDevices() {
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(MqttManager.sharedManager().isSocketFactorySet());
        for (String row : List.of("Hallway Thermostat", "Locks", "Lights", "Plugs", "Sensors"))
            assertTrue(row + " in " + shown, shown.contains(row));
        assertFalse(shown.contains("Welcome to Premium"));
    }

    @Test
    public void aLightSwitchedAndTheLockUnlockedAndLockedFromTheList() throws Exception {
        HaDevice light = bridge.device(HaDevice.Kind.LIGHT), lock = bridge.device(HaDevice.Kind.LOCK);
        Activity lights = open(home, "Lights");
        DeviceStateButton button = first(lights.getWindow().getDecorView(), DeviceStateButton.class);
        button.performClick();
        // Each toggle is waited for on both sides: the bridge's light and the app's first indoor
        // light.
        until(() -> bridge.call(light::isOn) && DordavioApp.getSite().getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isOn());
        button.performClick();
        until(() -> !bridge.call(light::isOn) && !DordavioApp.getSite().getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isOn());
        assertFalse(bridge.call(light::isOn));

        Activity locks = open(home, "Locks");
        LockSwitchButton toggle = first(locks.getWindow().getDecorView(), LockSwitchButton.class);
        toggle.performClick();
        // The lock starts locked, so the first tap should give mode 0 with isUnsecure, and the
        // second should give 0xFF with isSecured.
        until(() -> bridge.call(() -> lock.lockMode) == 0 && ((DoorLock) DordavioApp.getSite().getDevicesOfType(Type.DOOR_LOCK).get(0)).isUnsecure());
        toggle.performClick();
        until(() -> bridge.call(() -> lock.lockMode) == 0xFF && ((DoorLock) DordavioApp.getSite().getDevicesOfType(Type.DOOR_LOCK).get(0)).isSecured());
        assertEquals(0xFF, (int) bridge.call(() -> lock.lockMode));
    }

    /** A light switched on in its control screen, while the home screen is stopped below it, reads on in its row once back. */
    @Test
    public void aLightSwitchedOnInItsScreenReadsOnInTheListOnceBack() throws Exception {
        HaDevice light = bridge.device(HaDevice.Kind.LIGHT);
        Activity lights = open(home, "Lights");
        // the home screen stops below it, as Android takes it (with its fragments)
        ActivityReflector below = reflector(ActivityReflector.class, home);
        // Pause comes before stop, and later restart comes before resume, as in the lifecycle; the
        // reflector reaches Activity's hidden perform methods.
        below.performPause();
        below.performStop(false, "stop");
        first(lights.getWindow().getDecorView(), DeviceStateButton.class).performClick();
        until(() -> bridge.call(light::isOn) && DordavioApp.getSite().getDevicesOfType(Type.INDOOR_LIGHTING).get(0).isFullyOn());
        // Finishing the lights screen and then restarting the home screen plays out a return to
        // the list.
        lights.finish();
        below.performRestart(true);
        below.performResume(false, "resume");
        until(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("1 Unassigned"));
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        // Relies on the order that texts gives: the line right after the "Lights" title is that
        // row's summary.
        assertEquals(shown.toString(), "1 Unassigned", shown.get(shown.indexOf("Lights") + 1));
    }

    @Test
    public void theThermostatsSetpointRaisedFromTheList() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        // Read before any change, so the target is before + 1 (70 becomes 71, for example); the
        // final comparison allows 0.01 for double rounding.
        double before = bridge.call(() -> thermostat.heatSetpoint);
        Activity control = open(home, "Hallway Thermostat");
        until(() -> control.findViewById(R.id.increase_set_point) != null);
        // The increase is followed by a confirm click, and only then does the test wait for the
        // bridge.
        control.findViewById(R.id.increase_set_point).performClick();
        control.findViewById(R.id.confirm_setpoint_change).performClick();
        until(() -> bridge.call(() -> thermostat.heatSetpoint) == before + 1);
        assertEquals(before + 1, bridge.call(() -> thermostat.heatSetpoint), 0.01);
    }

    @Test
    public void theLockRenamedInItsSettings() throws Exception {
        HaDevice lock = bridge.device(HaDevice.Kind.LOCK);
        // The lock's row opens a router screen, which starts the settings screen in turn; that
        // second intent is read at once, without a wait.
        Activity router = open(open(home, "Locks"), "Front Door Lock");
        Intent next = shadowOf(router).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(DoorLockSettingsActivity.class, next).setup().visible().get();
        idleUntil(() -> find(settings.getWindow().getDecorView(), "Name") != null);
        View row = find(settings.getWindow().getDecorView(), "Name");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        NamingDialog dialog = (NamingDialog) ShadowDialog.getLatestDialog();
        dialog.setDisplayedText("Porch Lock");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name is read from the bridge's display data first; the app's site name is asserted
        // only once the bridge has it.
        until(() -> "Porch Lock".equals(bridge.call(() -> lock.display.get("name").getAsString())));
        assertEquals("Porch Lock", DordavioApp.getSite().getDevicesOfType(Type.DOOR_LOCK).get(0).getName());
    }

    /** A lights link that reaches the running home screen (one task) while it shows the Devices tab opens the lights. */
    @Test
    public void aLightsLinkOnTheShownDevicesTabOpensTheLights() throws Exception {
        while (shadowOf(home).getNextStartedActivity() != null) ;
        // Calls the protected onNewIntent by reflection, so the link reaches the running instance,
        // as it would for a single-task screen.
        java.lang.reflect.Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(home, new Intent(Intent.ACTION_VIEW, Uri.parse("pwly-blueprint://open-lights")));
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), opened.getComponent().getClassName());
        // The control screen learns which kind of device to show through the device_type extra.
        assertEquals(Type.INDOOR_LIGHTING.getName(), opened.getStringExtra("device_type"));
    }
}
