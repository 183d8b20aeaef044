package com.dordavio.blueprint.devices.rules.nre;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.rules.RuleOperations;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.widget.dialog.NamingDialog;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A rule built on the add-rule screen from its own condition and action pickers, handed back to
 * the rules list, sent to the bridge stand-in and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AddRuleActivityTest {
    private MqttStandIn mqtt;
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        // The signed-in customer's id becomes the app's current customer before any screen is
        // built that reads it.
        AppState.setCustomerId(mqtt.signedIn("0C:1C:57:00:00:42", true, false).getId());
        // The service-network fetch is awaited here in setup, so it has completed before
        // HomeActivity starts.
        await(PowerCore.apiClient().getServiceNetwork());
        // the home zone, so that the bridge's device list is pulled without a geocoding
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        // A single home activity is built and shown for each test, and every test builds its
        // screens with it as the Intent context.
        home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given string, with the first
     * match in child order winning and null meaning none; contentEquals compares the characters of
     * any CharSequence, so styled text matches too.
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

    /** Lets the popup card's slide in or out end. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the shown row that holds this text. */
    private static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // idleUntil only answers whether the text has appeared, so the view is looked up again on
        // the next line to get hold of it.
        idleUntil(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The climb stops at the first ancestor with a click listener or at a direct child of a
        // RecyclerView, whichever comes first, and that view receives the click.
        view.performClick();
        settle();
    }

    /** Taps the add row of a list of the screen, which opens its picker in the popup card. */
    private static void add(Activity activity, int list) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(0).performClick();
        // getChildAt(0) is the first laid-out child of the list, which these tests use as its add
        // row; settle then lets the card slide in.
        settle();
    }

    /** Saves the component that the popup card holds, through its own toolbar's save. */
    private static void saveCard(Activity activity) {
        // The toolbar is looked up inside the popup card container because the screen has its own
        // R.id.toolbar, whose save saves the whole rule, as the first test does.
        Toolbar toolbar = activity.findViewById(R.id.popup_card_container).findViewById(R.id.toolbar);
        // performIdentifierAction runs the save item's action as a tap would, without the menu
        // being shown.
        toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        settle();
    }

    @Test
    public void aRuleBuiltFromAConditionAndAnActionReachesTheBridgeAndIsListed() throws Exception {
        // Waiting for "Lights" on the Devices tab makes sure the bridge's devices are listed
        // before the light action is picked.
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        idleUntil(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Lights"));
        Intent rulesSection = new Intent(home, SectionContainerActivity.class)
                .putExtra(SectionContainerActivity.EXTRA_SECTION, Section.RULES.getInternalValue());
        // The Rules section is built by hand from its own Intent, and its add button is clicked
        // only once it is shown.
        Activity rules = Robolectric.buildActivity(SectionContainerActivity.class, rulesSection).setup().visible().get();
        idleUntil(() -> rules.findViewById(R.id.add_rule_fab) != null && rules.findViewById(R.id.add_rule_fab).isShown());
        rules.findViewById(R.id.add_rule_fab).performClick();
        // The add screen's Intent is taken from the rules activity's shadow and built by hand; the
        // same Intent is passed back later with the result.
        Intent addRule = shadowOf(rules).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(AddRuleActivity.class, addRule).setup().visible().get();

        // weekdays at any time, as the day-and-time condition opens; the light turned on
        add(screen, R.id.conditions_recycler_view);
        // Saving the day-and-time card unchanged gives the weekday condition that both the summary
        // and the JSON below expect.
        tap(screen, "Day and time");
        saveCard(screen);
        add(screen, R.id.actions_recycler_view);
        tap(screen, "Lights & switches");
        tap(screen, "Living Room Light");
        screen.findViewById(R.id.turn_on_button).performClick();
        saveCard(screen);
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
        // Saving the whole rule opens a NamingDialog, and its positive button accepts the name
        // typed into it.
        NamingDialog dialog = (NamingDialog) ShadowDialog.getLatestDialog();
        dialog.setDisplayedText("Weekday lamp");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The add screen's result code and Intent are handed to the rules activity as if the
        // screen had returned, which is how the new rule reaches the list.
        shadowOf(rules).receiveResult(addRule, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idleUntil(() -> texts(rules.getWindow().getDecorView(), new ArrayList<>()).contains("Weekday lamp"));
        assertTrue(texts(rules.getWindow().getDecorView(), new ArrayList<>()).contains("On Weekdays, turn Living Room Light on"));

        List<List<Rule>> onBridge = new ArrayList<>();
        // Fetches the rules anew from the bridge; the first emitted list is collected, and an
        // error is only printed, so a failure shows up as the wait below not ending.
        RuleOperations.getRules().subscribe(onBridge::add, Throwable::printStackTrace);
        idleUntil(() -> !onBridge.isEmpty());
        // Exactly one rule is on the bridge, the one just built.
        assertEquals(1, onBridge.get(0).size());
        Rule rule = onBridge.get(0).get(0);
        // The expected action JSON is keyed by the uuid of the site's first indoor-lighting
        // device.
        String light = DordavioApp.getSite().getDevicesOfType(Type.INDOOR_LIGHTING).get(0).getUuid().toString();
        assertEquals("Weekday lamp", rule.getName());
        // The condition serializes only the day list, with the weekdays as 1 to 5 and no span key.
        assertEquals("{\"time\":{\"day\":[1,2,3,4,5]}}", rule.getConditions().toJson().toString());
        // The turn-on button is expected to give a multilevel_switch.set action with value 255 for
        // the light.
        assertEquals("{\"devices\":{\"" + light + "\":{\"multilevel_switch.set\":{\"value\":255}}}}", rule.getConsequences().toJson().toString());
    }

    @Test
    public void aSunsetStartChosenAfterTheEndTimeWasUntickedGivesARuleWithoutAnEndTime() throws Exception {
        // The screen is opened straight from home without the rules list, since only its summary
        // text is checked.
        Activity screen = Robolectric.buildActivity(AddRuleActivity.class, new Intent(home, AddRuleActivity.class)).setup().visible().get();
        add(screen, R.id.conditions_recycler_view);
        tap(screen, "Day and time");
        // sunset as the end, the end time unticked again, then sunset as the start
        screen.findViewById(R.id.start_time_checkmark).performClick();
        screen.findViewById(R.id.end_time_checkmark).performClick();
        screen.findViewById(R.id.end_time_sunset_checkmark).performClick();
        // Unticking the end time here must also drop the sunset end that was chosen just before,
        // so that no end time survives into the summary.
        screen.findViewById(R.id.end_time_checkmark).performClick();
        screen.findViewById(R.id.start_time_sunset_checkmark).performClick();
        saveCard(screen);
        // The expected summary names the weekdays and the sunset start, with no end time and a
        // trailing ellipsis.
        assertEquals("On Weekdays at sunset...", ((TextView) screen.findViewById(R.id.add_rule_result_text)).getText().toString());
    }

    @Test
    public void theBridgesWaterSensorOffersTheMoistureCondition() throws Exception {
        // Waits until the site holds a water device pulled from the bridge before the condition
        // pickers are opened.
        idleUntil(() -> DordavioApp.getSite().hasDevice(Type.WATER));
        Activity screen = Robolectric.buildActivity(AddRuleActivity.class, new Intent(home, AddRuleActivity.class)).setup().visible().get();
        add(screen, R.id.conditions_recycler_view);
        tap(screen, "Sensors");
        tap(screen, "Moisture");
        assertTrue(screen.findViewById(R.id.moisture_detected_button).isShown());
    }

    /**
     * The qualifiers fix a 411 by 891 dp screen, so the scroll check below is made at a known
     * size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void onEditRuleTheDayAndTimePanelScrollsToEndTimesSunsetWhichEndsTheRuleAtSunset() throws Exception {
        // a rule from 7:30 am to sunrise: End time is open on its panel, Sunset its last row
        JsonObject json = RuleOperations.getRawRule(home, R.raw.single_rule);
        // This uuid is the one passed as EXTRA_RULE below, which the edit screen uses to find the
        // rule.
        json.addProperty("uuid", "5c0c6a0e-1b2f-4c3d-9e8f-0a1b2c3d4e5f");
        json.getAsJsonObject("conditions").add("time", JsonParser.parseString("{\"day\":[1,2,3,4,5],\"span\":[\"07:30\",\"sunrise\"]}"));
        List<Rule> rules = new ArrayList<>();
        rules.add(RuleOperations.ruleFromJson(json));
        // The rule is seeded in RulesManager and not on the bridge; the edit screen gets only its
        // uuid.
        RulesManager.getInstance().setRules(rules, "rule");
        Activity screen = Robolectric.buildActivity(AddRuleActivity.class, new Intent(home, AddRuleActivity.class)
                .putExtra(AddRuleActivity.EXTRA_RULE, UUID.fromString("5c0c6a0e-1b2f-4c3d-9e8f-0a1b2c3d4e5f"))).setup().visible().get();
        tap(screen, "Day and time");

        View sunset = screen.findViewById(R.id.end_time_sunset_layout);
        ((View) screen.findViewById(R.id.popup_card_container).getParent()).scrollBy(0, 10000);
        // The card's parent is scrolled by 10000 px, far enough to reach its bottom, and a second
        // of looper time lets the scroll settle.
        settle();
        int[] at = new int[2];
        sunset.getLocationInWindow(at);
        // The Sunset row's bottom edge, in window coordinates, must be within the decor view's
        // height, so the row is fully on screen after the scroll.
        assertTrue(at[1] + sunset.getHeight() <= screen.getWindow().getDecorView().getHeight());
        screen.findViewById(R.id.end_time_sunset_checkmark).performClick();
        saveCard(screen);
        // Picking sunset for the end replaces sunrise, while the 07:30 start stays and is shown as
        // 7:30 am.
        assertEquals("On Weekdays between 7:30 am - sunset, send a push notification",
                ((TextView) screen.findViewById(R.id.add_rule_result_text)).getText().toString());
        // The seeded rule is removed so that later tests start with an empty RulesManager.
        RulesManager.getInstance().setRules(new ArrayList<>(), "rule");
    }
}
