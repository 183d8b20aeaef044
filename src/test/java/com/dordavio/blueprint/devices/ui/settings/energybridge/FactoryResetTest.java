/*
 * Checks the factory-reset screen under Robolectric with a signed-in API. Each reset choice is
 * clicked by its text, the activity it starts for a result is read back, and results are fed back
 * to the screen by hand. The reset-flow intent is also used to build the bridge set-up activity,
 * to check which page it opens on. After each test the MQTT connection, the API server and the
 * Koin context are stopped, so the next test starts from nothing.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.find;
import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager.ReasonForConnection;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.tools.SignedInStandIn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The bridge's factory-reset screen: each Bluetooth reset choice starts the bridge set-up's reset
 * flow, and a reset that ends well closes the screen with its result.
 */
@RunWith(RobolectricTestRunner.class)
public class FactoryResetTest {
    private SignedInStandIn api;

    @After
    public void stop() throws Exception {
        // Stopping Koin as well lets the next test's app start its own context.
        MqttManager.sharedManager().disconnect(true);
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Clicks the choice's row, found from its string resource and climbed to the nearest clickable
     * ancestor, and returns the intent it started for a result. Each call takes the next recorded
     * intent, so two calls in a row return the two choices' intents in order.
     */
    private static IntentForResult choose(Activity reset, int choice) {
        View row = find(reset.getWindow().getDecorView(), reset.getString(choice));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        return shadowOf(reset).getNextStartedActivityForResult();
    }

    @Test
    public void eachBluetoothChoiceStartsTheSetUpsResetFlow() throws Exception {
        // The empty lambda leaves the API's stored data unchanged.
        api = new SignedInStandIn(db -> { });
        Activity reset = Robolectric.buildActivity(FactoryResetActivity.class).setup().visible().get();
        IntentForResult data = choose(reset, R.string.eb_settings_reset_data_only);
        // The data-only choice maps to HISTORY_RESET and the complete choice to FACTORY_RESET,
        // both carried in reason_for_setup.
        assertEquals(ReasonForConnection.HISTORY_RESET, data.intent.getSerializableExtra("reason_for_setup"));
        IntentForResult factory = choose(reset, R.string.eb_settings_reset_complete);
        assertEquals(ReasonForConnection.FACTORY_RESET, factory.intent.getSerializableExtra("reason_for_setup"));
        assertEquals(EbSetupActivity.class.getName(), factory.intent.getComponent().getClassName());

        // the set-up opens on the reset flow's Bluetooth introduction
        EbSetupActivity setup = Robolectric.buildActivity(EbSetupActivity.class, factory.intent).setup().visible().get();
        // The set-up shows its title asynchronously, so the looper runs until the reset title is
        // among the screen's texts.
        idleUntil(() -> texts(setup.getWindow().getDecorView(), new ArrayList<>()).contains(setup.getString(R.string.eb_binding_reset_factory_reset_title)));
        assertTrue(texts(setup.getWindow().getDecorView(), new ArrayList<>()).contains(setup.getString(R.string.eb_binding_reset_factory_reset_title)));
        assertEquals(Page.BLUETOOTH_INTRO, setup.getPageList().get(setup.getViewPager().getCurrentItem()));

        // a reset given up leaves the choices; one that ends well closes them with its result
        shadowOf(reset).receiveResult(data.intent, Activity.RESULT_CANCELED, null);
        assertFalse(reset.isFinishing());
        shadowOf(reset).receiveResult(factory.intent, Activity.RESULT_OK, null);
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
    }
}
