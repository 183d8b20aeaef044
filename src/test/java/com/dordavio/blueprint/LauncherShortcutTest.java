/*
 * Checks that a dynamic launcher shortcut published for a device leads back to the home screen's
 * Devices tab. The test starts from a home screen already on the Devices tab with a device
 * labelled Lights. It finds that shortcut by short label among the ShortcutManager's dynamic
 * shortcuts and asserts that its first intent targets HomeActivity. It then moves to the Menu tab
 * and hands that intent to onNewIntent, so only the intent can bring the Devices tab back.
 */
package com.dordavio.blueprint;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.dordavio.blueprint.tools.MqttStandIn;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widget.navigation.NavigationTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher shortcuts (LauncherUtil) that the Devices tab publishes for the bridge's devices. */
@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutTest {
    /**
     * Each test gets its own instance, and stop() calls its stop after every test.
     */
    private final MqttStandIn mqtt = new MqttStandIn();

    public LauncherShortcutTest() throws Exception {
    }

    @After
    public void stop() throws Exception {
        mqtt.stop();
    }

    @Test
    public void aDeviceShortcutOpensTheHomeScreenOnItsDevicesTab() throws Exception {
        HomeActivity home = mqtt.devicesTab("0C:1C:57:00:00:51", MqttStandIn::livePlan, "Lights");
        // Stays null when no shortcut carries that label, so the intent lookup below then fails
        // with a NullPointerException rather than an assertion.
        ShortcutInfo lights = null;
        for (ShortcutInfo info : home.getSystemService(ShortcutManager.class).getDynamicShortcuts())
            if ("Lights".contentEquals(info.getShortLabel())) lights = info;
        // the shortcut's first intent is the home screen beneath the lights' control screen
        Intent first = lights.getIntents()[0];
        assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());

        NavigationTabLayout tabs = home.findViewById(R.id.tabs);
        // Leaving the Devices tab first means a later return to DEVICES can only come from the
        // shortcut's intent.
        home.getTabSwitcher().invoke(NavigationTab.MENU);
        // idleUntil keeps polling, because the tab change can land after later main-loop work.
        idleUntil(() -> tabs.getCurrentTab() == NavigationTab.MENU);
        home.onNewIntent(first);
        idleUntil(() -> tabs.getCurrentTab() == NavigationTab.DEVICES);
        assertEquals(NavigationTab.DEVICES, tabs.getCurrentTab());
    }
}
