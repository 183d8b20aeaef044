/*
 * Signs in with a thermostat on the Devices tab and walks the schedule screens in the order the
 * app chains them. A click on one screen starts the next activity, which next() builds from the
 * Intent recorded by the shadow, and back() hands a finished screen's result to the screen that
 * started it. until() advances the main looper by 100 ms on each poll so that timed fades can end.
 * Once the weekly screen has saved and is finishing, the schedule is fetched anew from the bridge.
 * Each day's comfort settings are then rebuilt from those rules to check their heat temperatures
 * and times.
 */
package com.dordavio.blueprint.devices.rules.scheduling;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.ComfortSettingItem;
import com.dordavio.blueprint.devices.rules.scheduling.adapters.items.Item;
import com.dordavio.blueprint.devices.rules.scheduling.defaults.thermostat.Schedules;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.tools.MqttStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The thermostat's weekly schedule, from its control screen on the Devices tab: made from the
 * typical routine, a comfort setting edited, a day copied, and saved on the bridge stand-in; a
 * comfort setting added to the typical routine first.
 */
@RunWith(RobolectricTestRunner.class)
public class EditScheduleActivityTest {
    private MqttStandIn mqtt;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        home = mqtt.devicesTab("0C:1C:57:00:00:42", MqttStandIn::livePlan, "Hallway Thermostat");
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /**
     * Depth-first search returning the first shown TextView whose text equals the string, in child
     * order, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Idles, the main looper's clock going on for the screens' fades, until this holds. */
    private static void until(BooleanSupplier done) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** Taps the row that shows this text. */
    private static void tap(Activity on, String text) {
        until(() -> find(on.getWindow().getDecorView(), text) != null);
        View row = find(on.getWindow().getDecorView(), text);
        while (!row.hasOnClickListeners() && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // Clicks the first ancestor that has a click listener, or the direct child of a
        // RecyclerView if that comes first.
        row.performClick();
    }

    /** Taps the row that shows this text and opens, as the app would, the screen that it starts. */
    private static Activity open(Activity from, String text) throws Exception {
        tap(from, text);
        return next(from);
    }

    /**
     * Waits for a started activity and builds it from the recorded Intent's component class name,
     * so callers need not know which screen comes next; getNextStartedActivity removes that Intent
     * from the queue, so the next call sees the following one.
     */
    private static Activity next(Activity from) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked") Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The screen's result handed back to the one that started it. */
    private static void back(Activity to, Activity from) {
        // Pairs the starter's next for-result request with the finished screen's result code and
        // Intent, delivering them as if the screen had returned.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * Rebuilds one day's comfort settings from the given rule list rather than from the
     * thermostat's cached schedule, and returns the first setting with that name, or null; every
     * item is cast to ComfortSettingItem.
     */
    private static ComfortSettingItem setting(Thermostat stat, List<Rule> schedule, int day, String name) {
        for (Item item : Schedules.getComfortSettingsFromRuleList(stat.getScheduleForDayFrom(schedule, day)))
            if (name.equals(((ComfortSettingItem) item).getName())) return (ComfortSettingItem) item;
        return null;
    }

    /** The typical-routine screen, from the weekly schedule of the thermostat's control screen. */
    private Activity routine() throws Exception {
        // The weekly-schedule row is clicked only once it has a listener, since a click made
        // before that would start nothing.
        Activity control = open(home, "Hallway Thermostat");
        until(() -> control.findViewById(R.id.weekly_schedule).hasOnClickListeners());
        control.findViewById(R.id.weekly_schedule).performClick();
        return next(control);
    }

    /** The thermostat and its schedule as the bridge gives it now. */
    private static List<Rule> onBridge(Thermostat stat) {
        // Subscribes to a fresh fetch and waits for the first emission; an error is only printed,
        // so it shows up as the wait never ending.
        List<List<Rule>> onBridge = new ArrayList<>();
        RuleOperations.getThermostatSchedule(stat).subscribe(onBridge::add, Throwable::printStackTrace);
        idleUntil(() -> !onBridge.isEmpty());
        return onBridge.get(0);
    }

    @Test
    public void aScheduleMadeFromTheTypicalRoutineEditedAndCopiedIsSavedOnTheBridge() throws Exception {
        Activity routine = routine();
        // Creating the schedule from the routine opens the weekly screen, and the test builds that
        // screen next.
        routine.findViewById(R.id.create_schedule).performClick();
        Activity week = next(routine);
        // Monday's wake-up a degree warmer, then Monday copied to Tuesday
        Activity setting = open(week, "Wake Up");
        // One tap raises the wake-up's heat set point by one degree, from 68 to the 69 expected
        // below.
        setting.findViewById(R.id.heat_raise).performClick();
        setting.findViewById(R.id.save).performClick();
        back(week, setting);
        // The copy prompt opens the copy screen, where only Tuesday is ticked before saving.
        week.findViewById(R.id.copy_day_prompt).performClick();
        Activity copy = next(week);
        tap(copy, "Tuesday");
        copy.findViewById(R.id.save_schedule).performClick();
        back(week, copy);
        week.findViewById(R.id.save_schedule).performClick();
        // The bridge is read only after the weekly screen is finishing.
        until(week::isFinishing);

        Thermostat stat = (Thermostat) DordavioApp.getSite().getDevicesOfType(Type.THERMOSTAT).get(0);
        List<Rule> schedule = onBridge(stat);
        // 28 rules for the whole week; the next test adds one setting to each of the seven days
        // and expects 35.
        assertEquals(28, schedule.size());
        // Monday and Tuesday, days 1 and 2, show the raised 69, while Wednesday keeps 68, so the
        // copy reached only the ticked day.
        assertEquals(List.of(69.0, 69.0, 68.0), List.of(setting(stat, schedule, 1, "Wake Up").getHeatTemp(),
                setting(stat, schedule, 2, "Wake Up").getHeatTemp(), setting(stat, schedule, 3, "Wake Up").getHeatTemp()));
    }

    @Test
    // a screen tall enough for the routine's every row and the one that adds a setting
    @Config(qualifiers = "h2000dp")
    public void aComfortSettingAddedToTheTypicalRoutineIsOnEveryDayOfTheSavedSchedule() throws Exception {
        Activity routine = routine();
        Activity setting = open(routine, "Add Comfort Setting");
        ((EditText) setting.findViewById(R.id.edit_name)).setText("Lunch");
        setting.findViewById(R.id.time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 12:30 on the dialog, and the positive button delivers it to the setting
        // as a user's pick would.
        time.updateTime(12, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // two degrees warmer than the 68°F that a new setting starts at
        setting.findViewById(R.id.heat_raise).performClick();
        setting.findViewById(R.id.heat_raise).performClick();
        setting.findViewById(R.id.save).performClick();
        back(routine, setting);
        // Waits until Lunch is listed on the routine before the schedule is created from it.
        until(() -> find(routine.getWindow().getDecorView(), "Lunch") != null);
        routine.findViewById(R.id.create_schedule).performClick();
        Activity week = next(routine);
        week.findViewById(R.id.save_schedule).performClick();
        until(week::isFinishing);

        Thermostat stat = (Thermostat) DordavioApp.getSite().getDevicesOfType(Type.THERMOSTAT).get(0);
        List<Rule> schedule = onBridge(stat);
        // 35 is 28 plus 7, one Lunch rule for each day.
        assertEquals(35, schedule.size());
        List<String> lunches = new ArrayList<>();
        for (int day = 1; day <= 7; day++)
            lunches.add(setting(stat, schedule, day, "Lunch").getTime() + " " + setting(stat, schedule, day, "Lunch").getHeatTemp());
        // Each day's Lunch is expected at the picked 12:30 and at 70, the starting 68 plus two
        // raises; nCopies makes one identical entry for each of days 1 to 7.
        assertEquals(Collections.nCopies(7, "12:30 70.0"), lunches);
    }
}
