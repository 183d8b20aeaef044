package com.dordavio.blueprint.devices.rules;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.first;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.tools.SectionContainerActivity;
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
 * The rules list (the Rules section) with a rule that the bridge stand-in holds, switched off there.
 * Adding a rule is AddRuleActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesFragmentTest {
    private static final String NAME = "Weekday morning reminder";
    private MqttStandIn mqtt;
    private Activity rules;

    @Before
    public void start() throws Exception {
        mqtt = new MqttStandIn();
        AppState.setCustomerId(mqtt.signedIn("0C:1C:57:00:00:73", true, false).getId());
        await(PowerCore.apiClient().getServiceNetwork());
        Passthrough.updateLocationOverride(new LatLng(42.33, -83.05), 50.0, 15f);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.getTabSwitcher().invoke(NavigationTab.DEVICES);
        idleUntil(() -> texts(home.getWindow().getDecorView(), new ArrayList<>()).contains("Lights"));
        // the bridge's rule, as the add-rule screen would have left it
        onBridge(RuleOperations.sendNewRule(home, RuleOperations.getRawRule(home, R.raw.single_rule), "rule"));
        rules = Robolectric.buildActivity(SectionContainerActivity.class, new Intent(home, SectionContainerActivity.class)
                .putExtra(SectionContainerActivity.EXTRA_SECTION, Section.RULES.getInternalValue())).setup().visible().get();
        idleUntil(() -> find(rules.getWindow().getDecorView(), NAME) != null);
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    private static <T> T onBridge(rx.Single<T> call) {
        List<T> result = new ArrayList<>();
        call.subscribe(result::add, Throwable::printStackTrace);
        idleUntil(() -> !result.isEmpty());
        return result.get(0);
    }

    private View row() {
        View row = find(rules.getWindow().getDecorView(), NAME);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        return row;
    }

    @Test
    public void theRuleSwitchedOffInTheListIsInactiveOnTheBridge() {
        first(row(), CompoundButton.class).setChecked(false);
        // the switch's request has no answer on the screen: the bridge is asked now and then
        idleUntil(() -> {
            idleUntil(300, () -> false);
            return !onBridge(RuleOperations.getRules()).get(0).isActive();
        });
        Rule rule = onBridge(RuleOperations.getRules()).get(0);
        assertEquals(NAME, rule.getName());
        assertFalse(rule.isActive());
    }
}
