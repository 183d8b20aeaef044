package com.dordavio.blueprint.devices.rules;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.first;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.until;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.tools.SectionContainerActivity;
import com.dordavio.blueprint.widget.dialog.RulesInfoAlertDialog;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import energybridge.EnergyBridgeStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules list (the Rules section) with a rule that the bridge stand-in holds: switched off and
 * deleted there. Adding a rule is AddRuleActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesFragmentTest {
    /**
     * Setup waits for NAME to be shown, so it has to be the name the raw rule carries; ID is
     * written into the rule's JSON and used as its key in the bridge's map, which is what both
     * tests read back.
     */
    private static final String NAME = "Weekday morning reminder", ID = "5c0c6a0e-1b2f-4c3d-9e8f-0a1b2c3d4e5f";
    private MqttStandIn mqtt;
    private EnergyBridgeStandIn bridge;
    private Activity rules;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        // The returned home activity serves as the context both for reading the raw rule and for
        // the Intent that opens the Rules section.
        HomeActivity home = mqtt.devicesTab("0C:1C:57:00:00:75", MqttStandIn::livePlan, "Lights");
        bridge = mqtt.bridge;
        JsonObject rule = RuleOperations.getRawRule(home, R.raw.single_rule);
        rule.addProperty("uuid", ID);
        // The rule is placed on the bridge before the section is built, so the list's first pull
        // already finds it.
        bridge.call(() -> bridge.rules.put(ID, rule));
        // no rules pulled yet in this process, as the app starts (not an earlier test's bridge's)
        RulesManager.getInstance().setRules(new ArrayList<>(), "rule");
        rules = Robolectric.buildActivity(SectionContainerActivity.class, new Intent(home, SectionContainerActivity.class)
                .putExtra(SectionContainerActivity.EXTRA_SECTION, Section.RULES.getInternalValue())).setup().visible().get();
        // Setup returns only once the rule's row is shown, which row() relies on in both tests.
        idleUntil(() -> find(rules.getWindow().getDecorView(), NAME) != null);
    }

    @After
    public void stop() throws Exception {
        // Emptied again so a later test does not start with this test's rules in the singleton.
        RulesManager.getInstance().setRules(new ArrayList<>(), "rule");
        mqtt.stop();
    }

    /**
     * Collects the window's texts through DeviceListTest.texts into a fresh list, so each call
     * reads the screen as it is now.
     */
    private List<String> shown() {
        return texts(rules.getWindow().getDecorView(), new ArrayList<>());
    }

    /**
     * Climbs from the text view that holds the rule's name to its nearest ancestor with a click
     * listener, taken as the row whose switch and long press the tests use.
     */
    private View row() {
        View row = find(rules.getWindow().getDecorView(), NAME);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    @Test
    public void theRuleSwitchedOffInTheListIsInactiveOnTheBridge() throws Exception {
        // Unchecking the row's first CompoundButton is the only action here; the deactivation must
        // travel from the list to the bridge on its own.
        first(row(), CompoundButton.class).setChecked(false);
        // the bridge's answer, which the app's list takes too
        until(() -> !bridge.call(() -> bridge.rules.get(ID).get("active").getAsBoolean())
                && !RulesManager.getInstance().getRules().get(0).isActive());
        // until only returns once both the bridge and RulesManager show the rule as inactive, so
        // this re-reads the bridge as the test's stated result.
        assertFalse(bridge.call(() -> bridge.rules.get(ID).get("active").getAsBoolean()));
    }

    @Test
    public void theRuleDeletedFromItsInfoIsGoneFromTheBridgeAndTheList() throws Exception {
        // The long press opens the rule's info dialog, a RulesInfoAlertDialog, and its negative
        // button begins the deletion.
        row().performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits until the newest dialog is no longer the info dialog, so the next cast picks up
        // the confirmation and not the dialog that was just dismissed.
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof RulesInfoAlertDialog));
        // "Are you sure?"
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the list fades out for its "none" header
        until(() -> {
            // Advances the main looper's clock by 100 ms on each poll, so the list's timed fade
            // can finish while the condition is being checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // All three must hold at once: the bridge's map is empty, the rule's name is gone, and
            // the empty-list header is shown.
            return bridge.call(bridge.rules::isEmpty) && !shown().contains(NAME) && shown().contains("No rules set up yet");
        });
        assertTrue(bridge.call(bridge.rules::isEmpty));
        assertFalse(shown().contains(NAME));
    }
}
