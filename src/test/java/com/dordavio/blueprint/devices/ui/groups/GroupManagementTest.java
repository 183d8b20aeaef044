/*
 * Creates a group through the groups screen and checks that both the bridge and the API see the
 * two devices moved into it. The toolbar action on the lights screen only asks for the groups
 * screen, so the test builds that activity from the captured intent. In edit mode, rows are moved
 * by synthesized touch events: a long press starts the drag, then small upward moves go on until
 * the dragged row's adapter position is above the header's. The h2000dp qualifier gives a tall
 * screen, so the rows the drags need are laid out together.
 */
package com.dordavio.blueprint.devices.ui.groups;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.tools.MqttStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import energybridge.EnergyBridgeStandIn;
import energybridge.HaDevice;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The groups screen reached from the lights screen's "Groups" (MqttStandIn, live-usage plan): a new
 * group, two devices dragged into it, "Done": the bridge keeps the group and the API stand-in answers
 * each device's update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GroupManagementTest {
    private final MqttStandIn mqtt = new MqttStandIn();

    public GroupManagementTest() throws Exception {
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void twoDevicesDraggedIntoANewGroupAreSaved() throws Exception {
        HomeActivity home = mqtt.devicesTab("0C:1C:57:00:00:93", MqttStandIn::livePlan, "Lights", "Plugs");
        EnergyBridgeStandIn bridge = mqtt.bridge;
        Activity lights = open(home, "Lights");
        ((Toolbar) lights.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.groups, 0);
        // The toolbar action only records the next activity, so the groups screen is built here
        // from that intent and made visible.
        Activity groups = Robolectric.buildActivity(GroupManagementActivity.class, shadowOf(lights).getNextStartedActivity()).setup().visible().get();
        Toolbar toolbar = groups.findViewById(R.id.toolbar);
        RecyclerView list = groups.findViewById(R.id.groups);

        groups.findViewById(R.id.add_group_fab).performClick();
        // The latest dialog is the add-group dialog that the button just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("Den");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.edit, 0);
        drag(list, "Living Room Light", "unassigned");
        drag(list, "Space Heater Plug", "unassigned");
        toolbar.getMenu().performIdentifierAction(R.id.done, 0);

        HaDevice light = bridge.device(HaDevice.Kind.LIGHT), plug = bridge.device(HaDevice.Kind.PLUG);
        waitFor(10_000, () -> bridge.call(() -> "Den".equals(group(light)) && "Den".equals(group(plug))));
        // every device's update answered: the stand-in holds each device that the app sent
        waitFor(10_000, () -> uuids().contains(light.getUuid()) && uuids().contains(plug.getUuid()));
        assertEquals("Den", bridge.call(() -> group(light)));
    }

    /**
     * Reads the group name kept in a device's display data, or null when there is no group entry,
     * as before the Den is saved.
     */
    private static String group(HaDevice device) {
        JsonElement group = device.display.get("group");
        return group == null ? null : group.getAsString();
    }

    private Set<String> uuids() {
        Set<String> uuids = new HashSet<>();
        for (JsonElement device : mqtt.api.site().getAsJsonArray("Devices"))
            uuids.add(device.getAsJsonObject().get("Uuid").getAsString().toLowerCase());
        return uuids;
    }

    /** A long press on the device's row, then the finger moved up in small steps until the row lies above this header. */
    private static void drag(RecyclerView list, String device, String header) {
        // Lets pending layout settle, so the row positions are current before the touch starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = row(list, device);
        // The touch falls at the row's horizontal middle and a quarter of its height below its
        // top, so it stays inside the row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 100 ms past the long-press timeout starts the drag before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // (near the list's top edge the drag would scroll the list)
        while (y > row.getHeight() && list.getChildAdapterPosition(row(list, device)) > list.getChildAdapterPosition(row(list, header))) {
            y -= 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            // Each 10 px step gets 50 ms of main-looper time, so the drag can react before the
            // next move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Lifting at the last y drops the row there, and the 500 ms lets the drop settle before
        // the next drag or Done.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Climbs from the text view up to the list's direct child, which is the row itself; if find
     * returns null, this fails with a NullPointerException.
     */
    private static View row(RecyclerView list, String text) {
        View view = find(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        return view;
    }
}
