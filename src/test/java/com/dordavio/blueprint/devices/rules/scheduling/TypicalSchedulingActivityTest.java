package com.dordavio.blueprint.devices.rules.scheduling;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.open;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The thermostat's typical routine, opened from its control screen on the Devices tab (MqttStandIn):
 * a comfort setting added and one deleted through the comfort-setting screen, and the weekly schedule
 * made from what is left. Editing a setting and saving the week are EditScheduleActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class TypicalSchedulingActivityTest {
    private MqttStandIn mqtt;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        AppState.setCustomerId(mqtt.signedIn("0C:1C:57:00:00:74", true, false).getId());
        await(PowerCore.apiClient().getServiceNetwork());
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /** The comfort-setting screen that the tap starts, its result handed back to the routine. */
    private static void edit(Activity routine, View tap, java.util.function.Consumer<Activity> change) {
        tap.performClick();
        idleUntil(() -> shadowOf(routine).peekNextStartedActivity() != null);
        Intent intent = shadowOf(routine).getNextStartedActivityForResult().intent;
        Activity setting = Robolectric.buildActivity(AddComfortSettingActivity.class, intent).setup().visible().get();
        change.accept(setting);
        shadowOf(routine).receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
    }

    private static View row(Activity on, String text) {
        View row = find(on.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    @Test
    public void aSettingAddedAndOneDeletedMakeTheWeeklySchedule() throws Exception {
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        idleUntil(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Hallway Thermostat"));
        Activity control = open(home, "Hallway Thermostat");
        idleUntil(() -> control.findViewById(R.id.weekly_schedule).hasOnClickListeners());
        control.findViewById(R.id.weekly_schedule).performClick();
        idleUntil(() -> shadowOf(control).peekNextStartedActivity() != null);
        Activity routine = Robolectric.buildActivity(TypicalSchedulingActivity.class, shadowOf(control).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = routine.findViewById(R.id.comfort_settings);
        idleUntil(() -> find(routine.getWindow().getDecorView(), "Sleep") != null);

        // the list's last row adds a setting
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idleUntil(() -> list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1) != null);
        edit(routine, list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1), setting -> {
            ((EditText) setting.findViewById(R.id.edit_name)).setText("Lunch");
            setting.findViewById(R.id.save).performClick();
        });
        edit(routine, row(routine, "Sleep"), setting -> setting.findViewById(R.id.delete_setting_tv).performClick());
        idleUntil(() -> find(routine.getWindow().getDecorView(), "Lunch") != null && find(routine.getWindow().getDecorView(), "Sleep") == null);

        routine.findViewById(R.id.create_schedule).performClick();
        idleUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return shadowOf(routine).peekNextStartedActivity() != null;
        });
        Intent week = shadowOf(routine).getNextStartedActivity();
        assertEquals(EditScheduleActivity.class.getName(), week.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (Object item : week.getParcelableArrayListExtra("schedule")) names.add(((ComfortSettingItem) item).getName());
        assertEquals(List.of("Wake Up", "Away", "Home", "Lunch"), names);
    }
}
