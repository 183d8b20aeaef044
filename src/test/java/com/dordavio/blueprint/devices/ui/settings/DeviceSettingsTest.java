package com.dordavio.blueprint.devices.ui.settings;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.first;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.until;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.devices.rules.scheduling.TypicalSchedulingActivity;
import com.dordavio.blueprint.devices.ui.control.DeviceIconSelectionActivity;
import com.dordavio.blueprint.devices.ui.groups.DeviceGroupAdapter;
import com.dordavio.blueprint.devices.ui.groups.GroupManagementActivity;
import com.dordavio.blueprint.devices.ui.settings.demandresponse.view.DeviceDRSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.DeviceSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.PlugSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui.ThermostatSetupActivity;
import com.dordavio.blueprint.devices.ui.settings.device.demandresponse.view.ApplianceInclusionActivity;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.LoadType;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat.DordavioStat;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS110;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.button.DeviceStateButton;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;
import hu.akarnokd.rxjava.interop.RxJavaInterop;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A device's settings screens reached from the Devices tab (MqttStandIn, on the live-usage plan that
 * the test sets on the API stand-in): icon, group, removal, node information, inclusion in
 * demand-response events, a Z-Wave parameter, cleared metering history, smart actions and a
 * thermostat's auxiliary heat, each as the bridge stand-in takes it, a thermostat's temperature-units sheet and
 * display rows, a plug's demand-response settings, and the appliances included in events.
 */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for every row of the settings and groups lists
@Config(qualifiers = "h2000dp")
public class DeviceSettingsTest {
    /**
     * start reads the running test's name to decide whether to turn on the plan feature.
     */
    @Rule
    public final TestName test = new TestName();
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        home = mqtt.devicesTab("0C:1C:57:00:05:17", db -> {
            MqttStandIn.livePlan(db);
            // the plan feature that lets other devices than thermostats join demand-response events
            if (test.getMethodName().contains("DemandResponse"))
                db.getAsJsonObject("channels").getAsJsonObject("Premium").addProperty("IncludeOtherDevices", true);
        }, "Lights", "Plugs");
        bridge = mqtt.bridge;
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /** The settings screen of the group's one device, from a long press on its row of the group's control screen. */
    private Activity settings(String group) throws Exception {
        // Takes the first DeviceStateButton, so a group with several devices gives the settings of
        // the first one.
        Activity control = open(home, group);
        until(() -> first(control.getWindow().getDecorView(), DeviceStateButton.class) != null);
        first(control.getWindow().getDecorView(), DeviceStateButton.class).performLongClick();
        // The long press starts one screen, which started() builds, and that screen in turn starts
        // the settings screen whose intent is read here.
        Intent next = shadowOf(started(control)).getNextStartedActivity();
        // The class is resolved from the intent, so the subclass the app chose, such as
        // PlugSettingsActivity, is built with the intent's extras.
        @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(screen, next).setup().visible().get();
        // The "Name" row shows that the settings list has been filled.
        until(() -> find(settings.getWindow().getDecorView(), "Name") != null);
        return settings;
    }

    private static Activity started(Activity from) throws Exception {
        // Waits for the started intent and then consumes it, so a later call sees only intents
        // started after this one.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    @Test
    public void anIconChosenOnTheIconScreenReachesTheBridge() throws Exception {
        HaDevice light = bridge.device(HaDevice.Kind.LIGHT);
        Activity settings = settings("Lights");
        Activity icons = open(settings, "Device icon");
        RecyclerView list = icons.findViewById(R.id.icons);
        // Selects the icon at adapter position 1; EXTRA_ICONS[1] below is read on the assumption
        // that the list shows the extras in order.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_icon).performClick();
        // finish() fixes the result intent that receiveResult hands back to the settings screen.
        icons.finish();
        int chosen = icons.getIntent().getIntArrayExtra(DeviceIconSelectionActivity.EXTRA_ICONS)[1];
        // Passes the icon screen's result to the settings screen as its activity result, with the
        // icon screen's own intent as the request.
        shadowOf(settings).receiveResult(icons.getIntent(), Activity.RESULT_OK, shadowOf(icons).getResultIntent());
        // Polls the bridge's display until an icon is written.
        until(() -> bridge.call(() -> light.display.has("icon")));
        assertEquals(chosen, DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(light.getUuid())).getDeviceIcon(settings));
        // the bridge holds the icon under the name the app sends
        assertEquals(DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(light.getUuid())).getDeviceIconName(), bridge.call(() -> light.display.get("icon").getAsString()));
    }

    @Test
    public void anIconChosenWhileTheBrokerConnectionIsDownReachesTheBridgeOnceConnected() throws Exception {
        HaDevice light = bridge.device(HaDevice.Kind.LIGHT);
        Activity settings = settings("Lights");
        Activity icons = open(settings, "Device icon");
        ((RecyclerView) icons.findViewById(R.id.icons)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_icon).performClick();
        icons.finish();
        // the pick is taken while the app, counted as in the background, has dropped its broker connection
        DordavioApp app = (DordavioApp) settings.getApplication();
        // The app treats itself as backgrounded and drops its broker connection; the wait confirms
        // the connection is down before the pick is delivered.
        app.onAppDidEnterBackground();
        idleUntil(() -> !MqttManager.sharedManager().isConnected());
        shadowOf(settings).receiveResult(icons.getIntent(), Activity.RESULT_OK, shadowOf(icons).getResultIntent());
        // Runs the handling of the result while offline, so the icon can only reach the bridge
        // after the reconnect.
        shadowOf(Looper.getMainLooper()).idle();
        // the icon's name as the app sends it
        String icon = DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(light.getUuid())).getDeviceIconName();
        // Returning to the foreground reconnects, and the pending icon then has to arrive.
        app.onAppDidEnterForeground();
        until(() -> bridge.call(() -> light.display.has("icon")));
        assertEquals(icon, bridge.call(() -> light.display.has("icon") ? light.display.get("icon").getAsString() : null));
    }

    @Test
    public void aDeviceMovedIntoANewGroupIsGroupedOnTheBridge() throws Exception {
        HaDevice light = bridge.device(HaDevice.Kind.LIGHT);
        GroupManagementActivity groups = (GroupManagementActivity) open(settings("Lights"), "Group");
        Toolbar toolbar = groups.findViewById(R.id.toolbar);
        // The edit action puts the groups list in its editing mode, where the add button and
        // reordering are used.
        toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        groups.findViewById(R.id.add_group_fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("Den");
        // Confirming the dialog creates the "Den" group, whose header the wait below looks for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = groups.findViewById(R.id.groups);
        idleUntil(() -> find(list, "Den") != null);
        // the light dragged up, row by row, under the new group's header
        DeviceGroupAdapter adapter = (DeviceGroupAdapter) list.getAdapter();
        // Each onItemMove call moves the row up by one until it sits at position 1, just below
        // position 0. A row starting at 4 moves 4→3, 3→2 and 2→1, in three calls.
        for (int at = list.getChildAdapterPosition(rowOf(list, "Living Room Light")); at > 1; at--) adapter.onItemMove(at, at - 1);
        // Done commits the new order, which is what sends the group to the bridge.
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);
        until(() -> bridge.call(() -> light.display.has("group") && "Den".equals(light.display.get("group").getAsString())));
        assertEquals("Den", DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(light.getUuid())).getGroupName());
    }

    /**
     * getChildAdapterPosition needs a direct child of the list, so this climbs from the matched
     * text view to its row.
     */
    private static View rowOf(RecyclerView list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }

    @Test
    public void aDeviceForceRemovedLeavesTheBridgeAndTheList() throws Exception {
        // The uuid is kept as a UUID before removal, because the device can't be looked up
        // afterwards.
        UUID plug = UUID.fromString(bridge.device(HaDevice.Kind.PLUG).getUuid());
        Activity settings = settings("Plugs");
        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.remove, 0);
        Activity remove = started(settings);
        View row = find(remove.getWindow().getDecorView(), settings.getString(R.string.device_remove_title));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the bridge no longer holds the plug and the removal screen is finishing.
        until(() -> bridge.call(() -> bridge.device(plug.toString())) == null && remove.isFinishing());
        assertNull(DordavioApp.getSite().getDeviceWithUuid(plug));
        // the Devices tab entered again
        home.getTabSwitcher().invoke(NavigationTab.ELEC_USAGE);
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        idleUntil(() -> !texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Plugs"));
        List<String> shown = texts(home.getWindow().getDecorView(), new ArrayList<>());
        assertFalse(shown.toString(), shown.contains("Plugs"));
    }

    @Test
    public void theNodeInformationShowsTheBridgesNodeData() throws Exception {
        // The screen is built directly with the uuid extra, because its entry row is not shown in
        // this build.
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        // as the settings screen opens it; its row shows only in development builds
        Activity info = Robolectric.buildActivity(NodeInformationActivity.class, new Intent(home, NodeInformationActivity.class)
                .putExtra(DeviceSettingsActivity.EXTRA_DEVICE_UUID, thermostat.getUuid())).setup().visible().get();
        View root = info.getWindow().getDecorView();
        until(() -> texts(root, new ArrayList<>()).containsAll(List.of(thermostat.getUuid(), "4", "1.2")));
        assertTrue(texts(root, new ArrayList<>()).contains("Device is currently functional"));
    }

    @Test
    public void aPlugIncludedInDemandResponseEventsIsEligibleOnTheBridge() throws Exception {
        HaDevice plug = bridge.device(HaDevice.Kind.PLUG);
        Activity settings = settings("Plugs");
        // The settings row's text view has no listener, so the loop below climbs to its clickable
        // parent.
        View row = find(settings.getWindow().getDecorView(), settings.getString(R.string.device_settings_plugged_in));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Activity dr = started(settings);
        assertEquals(DeviceDRSettingsActivity.class, dr.getClass());
        SwitchCompat toggle = dr.findViewById(R.id.toggle);
        until(toggle::isShown);
        // the plug has no appliance type yet: one is chosen from the sheet before Done is taken
        View chooser = dr.findViewById(R.id.deviceDR_tv_chooseValue);
        // The chooser gets its click listener only after the screen has loaded, so the test waits
        // for it.
        until(chooser::hasOnClickListeners);
        chooser.performClick();
        // Waits for the sheet to be shown and filled before it picks the appliance type.
        until(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Coffee Maker") != null);
        View type = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Coffee Maker");
        while (!type.hasOnClickListeners()) type = (View) type.getParent();
        type.performClick();
        // The switch is turned on only after a type is chosen, because Done needs one.
        toggle.setChecked(true);
        dr.findViewById(R.id.deviceDR_tv_cta).performClick();
        // Waits for both the bridge's flag and the local site's device, so the assertion doesn't
        // race either update.
        until(() -> bridge.call(() -> plug.drEligible) && DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(plug.getUuid())).isEligibleForDr());
        assertTrue(bridge.call(() -> plug.drEligible));
    }

    @Test
    public void aPlugsDemandResponseSettingsShowWhetherItIsIncluded() throws Exception {
        HaDevice plug = bridge.device(HaDevice.Kind.PLUG);
        Device device = DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(plug.getUuid()));
        // a space heater, which event inclusion defaults to, that is not included
        device.setLoadType(LoadType.SpaceHeater);
        // as the settings screen's appliance row opens it
        Activity dr = Robolectric.buildActivity(DeviceDRSettingsActivity.class, new Intent(home, DeviceDRSettingsActivity.class)
                .putExtra("deviceUuid", device.getUuid()).putExtra("do_later", false)).setup().visible().get();
        // Opening the screen must not include the device or turn its switch on, and must leave the
        // chosen load type as it was.
        assertFalse(device.isEligibleForDr());
        assertFalse(((SwitchCompat) dr.findViewById(R.id.toggle)).isChecked());
        assertEquals(LoadType.SpaceHeater, device.getLoadType());
    }

    @Test
    public void aZWaveParameterAndAClearedHistoryReachTheBridge() throws Exception {
        HaDevice plug = bridge.device(HaDevice.Kind.PLUG);
        // 12.5 kWh on the bridge; clearing must bring the reading below 1.
        bridge.call(() -> plug.summationKwh = 12.5);
        DeviceSettingsActivity settings = (DeviceSettingsActivity) settings("Plugs");
        // the advanced configuration row shows only in development builds: its click as the list hands it on
        Bundle row = new Bundle();
        row.putInt("type", Item.LayoutType.LINK_TO_DIALOG.getTypeId());
        row.putString("title", settings.getString(R.string.device_settings_advanced_configuration_title));
        assertTrue(settings.onSettingClicked(row));
        AlertDialog config = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) config.findViewById(R.id.parameter_number)).setText("7");
        ((EditText) config.findViewById(R.id.size)).setText("1");
        ((EditText) config.findViewById(R.id.value)).setText("3");
        // Parameter 7 with size 1 and value 3 lands in the bridge's configuration as {1, 3}, that
        // is size then value.
        config.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> bridge.call(() -> plug.configuration.containsKey(7)));
        assertArrayEquals(new int[]{1, 3}, bridge.call(() -> plug.configuration.get(7)));
        View clear = find(settings.getWindow().getDecorView(), settings.getString(R.string.device_settings_clear_energy_usage_history_title));
        while (!clear.hasOnClickListeners()) clear = (View) clear.getParent();
        clear.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> settings.getString(R.string.clear_metering_history_cleared).equals(ShadowToast.getTextOfLatestToast()));
        // Less than 1, where it started at 12.5, shows the history was cleared on the bridge.
        assertTrue(bridge.call(() -> plug.summationKwh) < 1);
    }

    @Test
    public void aSmartActionOfTheDeviceIsSwitchedOffOnTheBridge() throws Exception {
        HaDevice plug = bridge.device(HaDevice.Kind.PLUG);
        // A smart action for every day of the week at 23:00 that sets the plug's binary switch to
        // 0.
        JsonObject action = JsonParser.parseString("{\"name\":\"Plug off at night\",\"priority\":1,\"type\":\"smart_action\",\"active\":true,"
                + "\"conditions\":{\"time\":{\"day\":[1,2,3,4,5,6,7],\"at\":\"23:00\"}},\"consequences\":{\"devices\":{\""
                + plug.getUuid() + "\":{\"binary_switch.set\":{\"value\":0}}}}}").getAsJsonObject();
        // The RxJava 1 call is turned into a version 2 Single and then a Maybe, so await can wait
        // on it.
        await(RxJavaInterop.toV2Single(RuleOperations.sendNewRule(home, action, "smart_action")).toMaybe());
        Activity settings = settings("Plugs");
        // Waits for the "1/1" text on the settings screen before it opens the smart-action list.
        until(() -> find(settings.getWindow().getDecorView(), "1/1") != null);
        Activity actions = open(settings, settings.getString(R.string.device_settings_smart_action_notifications_title));
        until(() -> find(actions.getWindow().getDecorView(), "Plug off at night") != null);
        ((CompoundButton) actions.findViewById(R.id.toggle_rule)).setChecked(false);
        // The local RulesManager changes first; the fetch below then checks the rule as
        // RuleOperations reads it again.
        until(() -> !RulesManager.getInstance().getRules("smart_action").get(0).isActive());
        assertFalse(await(RxJavaInterop.toV2Single(RuleOperations.getRules("smart_action")).toMaybe()).get(0).isActive());
    }

    @Test
    public void anApplianceInDemandResponseEventsOpensItsSettings() throws Exception {
        HaDevice plug = bridge.device(HaDevice.Kind.PLUG);
        // as the demand-response card's link to update the included devices opens it
        Activity appliances = Robolectric.buildActivity(ApplianceInclusionActivity.class, new Intent(home, ApplianceInclusionActivity.class)
                .putExtra(ApplianceInclusionActivity.CAN_UPDATE, true)).setup().visible().get();
        String name = plug.display.get("name").getAsString();
        until(() -> find(appliances.getWindow().getDecorView(), name) != null);
        // The intent that follows opening the plug's row must target PlugSettingsActivity and
        // carry the plug's uuid.
        Intent next = shadowOf(open(appliances, name)).getNextStartedActivity();
        assertEquals(PlugSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(plug.getUuid(), next.getStringExtra(DeviceSettingsActivity.EXTRA_DEVICE_UUID));
    }

    @Test
    public void aThermostatNamedAfterItJoinedIsNamedOnTheBridgeThenScheduled() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        // as the Z-Wave inclusion page opens it once a thermostat has joined
        Activity setup = Robolectric.buildActivity(ThermostatSetupActivity.class, new Intent(home, ThermostatSetupActivity.class)
                .putExtra(ThermostatSetupActivity.EXTRA_DEVICE_UUID, UUID.fromString(thermostat.getUuid()))).setup().visible().get();
        ((EditText) setup.findViewById(R.id.device_name_entry)).setText("Upstairs Thermostat");
        setup.findViewById(R.id.cta).performClick();
        // Waits for both the bridge's new name and the screen finishing, after which the next
        // started screen is the scheduler.
        until(() -> bridge.call(() -> "Upstairs Thermostat".equals(thermostat.display.get("name").getAsString())) && setup.isFinishing());
        assertEquals(TypicalSchedulingActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThermostatsSetupSavedWithItsNameUntouchedKeepsTheName() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        // The name is read inside bridge.call, and the setup screen must show it unchanged and
        // keep it on the site.
        String name = bridge.call(() -> thermostat.display.get("name").getAsString());
        Activity setup = Robolectric.buildActivity(ThermostatSetupActivity.class, new Intent(home, ThermostatSetupActivity.class)
                .putExtra(ThermostatSetupActivity.EXTRA_DEVICE_UUID, UUID.fromString(thermostat.getUuid()))).setup().visible().get();
        assertEquals(name, ((EditText) setup.findViewById(R.id.device_name_entry)).getText().toString());
        setup.findViewById(R.id.cta).performClick();
        until(setup::isFinishing);
        assertEquals(name, DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(thermostat.getUuid())).getName());
    }

    @Test
    public void aThermostatsSetupForADeviceNotOnTheSiteClosesWithoutACrash() throws Exception {
        // A uuid that matches no device on the site: the screen has to finish itself during setup.
        ActivityController<ThermostatSetupActivity> setup = Robolectric.buildActivity(ThermostatSetupActivity.class, new Intent(home, ThermostatSetupActivity.class)
                .putExtra(ThermostatSetupActivity.EXTRA_DEVICE_UUID, UUID.fromString("00000000-0000-0000-0000-000000000001"))).setup();
        assertTrue(setup.get().isFinishing());
        // Running the rest of the lifecycle checks that teardown after the early finish doesn't
        // crash either.
        setup.pause().stop().destroy();
    }

    @Test
    public void aRemotecThermostatsTemperatureUnitsRowOpensTheUnitsSheet() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        UUID uuid = UUID.fromString(thermostat.getUuid());
        // a Remotec ZTS110 holding each of its parameters (the scale in Fahrenheit), as the Devices tab's refresh pulls it
        Activity display = thermostatSettingsScreen(uuid, () -> {
            thermostat.manufacturerId = 0x5254;
            thermostat.productId = 32817;
            for (ZTS110 parameter : ZTS110.values())
                thermostat.configuration.put(parameter.getCapability().getNumber(), new int[]{parameter.getCapability().getSize(), 0});
        }, "Thermostat Display Configuration");
        until(() -> find(display.getWindow().getDecorView(), "Temperature Units") != null);
        View row = find(display.getWindow().getDecorView(), "Temperature Units");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits for exactly three texts: the title and both units.
        until(() -> texts(sheet, new ArrayList<>()).size() == 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("Temperature units on thermostat", "Celsius", "Fahrenheit"), texts(sheet, new ArrayList<>()));
    }

    @Test
    public void aDordavioThermostatsSystemSettingsShowItsSwingAndItsDifferential() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        UUID uuid = UUID.fromString(thermostat.getUuid());
        // a Dordavio thermostat (its firmware in tenths) in a heating mode: swing 2.0, differential 4.0
        Activity system = thermostatSettingsScreen(uuid, () -> {
            thermostat.manufacturerId = 0x028C;
            thermostat.productId = 1;
            for (DordavioStat parameter : DordavioStat.values())
                thermostat.configuration.put(parameter.getCapability().getNumber(), new int[]{parameter.getCapability().getSize(), 0});
            thermostat.configuration.put(2, new int[]{1, 1});
            thermostat.configuration.put(8, new int[]{1, 20});
            thermostat.configuration.put(9, new int[]{4, 40});
        }, "HVAC System Configuration");
        until(() -> find(system.getWindow().getDecorView(), "Differential") != null);
        List<String> shown = texts(system.getWindow().getDecorView(), new ArrayList<>());
        // Each value is the second text after its label in the screen's text order.
        assertEquals(shown.toString(), "+/- 2.0\u00b0", shown.get(shown.indexOf("Swing range") + 2));
        assertEquals(shown.toString(), "+/- 4.0\u00b0", shown.get(shown.indexOf("Differential") + 2));
    }

    @Test
    public void aDordavioThermostatWithoutAnAlwaysOnSettingOffersNoAlwaysOnSwitch() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        UUID uuid = UUID.fromString(thermostat.getUuid());
        // a Dordavio thermostat holding each of its parameters but the display's always-on
        Activity display = thermostatSettingsScreen(uuid, () -> {
            thermostat.manufacturerId = 0x028C;
            thermostat.productId = 1;
            // Every parameter except ALWAYS_ON is given, so the row that depends on it must be
            // absent while the other rows still load.
            for (DordavioStat parameter : DordavioStat.values())
                if (parameter != DordavioStat.ALWAYS_ON)
                    thermostat.configuration.put(parameter.getCapability().getNumber(), new int[]{parameter.getCapability().getSize(), 0});
        }, "Thermostat Display Configuration");
        until(() -> find(display.getWindow().getDecorView(), "Temperature Units") != null);
        assertNull(find(display.getWindow().getDecorView(), display.getString(R.string.device_settings_display_always_on_title)));
    }

    /** The thermostat's settings screen of that name, as its control screen's menu opens it, once the bridge holds the
     * parameters that configure sets and the Devices tab's refresh has pulled them. */
    private Activity thermostatSettingsScreen(UUID uuid, Runnable configure, String screen) throws Exception {
        // call takes a function that returns a value, so the changes run inside it and return
        // null.
        bridge.call(() -> {
            configure.run();
            return null;
        });
        // Pulls the device list again so the site picks up the new parameters;
        // supportsConfigurationChange turning true shows they arrived.
        DordavioApp.getSite().pullDeviceList();
        until(() -> DordavioApp.getSite().getDeviceWithUuid(uuid).supportsConfigurationChange());
        Activity control = open(home, "Hallway Thermostat");
        // The settings item is added to the toolbar menu only after the control screen loads.
        until(() -> ((Toolbar) control.findViewById(R.id.toolbar)).getMenu().findItem(R.id.settings) != null);
        ((Toolbar) control.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        // Two hops: the control screen starts a configuration screen, and that screen starts the
        // thermostat's settings.
        Activity settings = started(started(control));
        until(() -> find(settings.getWindow().getDecorView(), screen) != null);
        return open(settings, screen);
    }

    @Test
    public void auxiliaryHeatSwitchedOnInTheThermostatsSystemSettingsReachesTheBridge() throws Exception {
        HaDevice thermostat = bridge.device(HaDevice.Kind.THERMOSTAT);
        Activity control = open(home, "Hallway Thermostat");
        until(() -> ((Toolbar) control.findViewById(R.id.toolbar)).getMenu().findItem(R.id.settings) != null);
        ((Toolbar) control.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.settings, 0);
        // the configuration screen hands on to the thermostat's settings
        Activity settings = started(started(control));
        until(() -> find(settings.getWindow().getDecorView(), "HVAC System Configuration") != null);
        Activity system = open(settings, "HVAC System Configuration");
        until(() -> find(system.getWindow().getDecorView(), "Auxiliary / Emergency Heating") != null);
        ((CompoundButton) system.findViewById(R.id.toggle)).setChecked(true);
        // Waits until the bridge's display holds auxModeEnabled as true; the site's thermostat
        // must then agree.
        until(() -> bridge.call(() -> thermostat.display.has("auxModeEnabled") && thermostat.display.get("auxModeEnabled").getAsBoolean()));
        assertTrue(((Thermostat) DordavioApp.getSite().getDeviceWithUuid(UUID.fromString(thermostat.getUuid()))).isAuxModeEnabled());
    }
}
