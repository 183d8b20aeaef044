package com.dordavio.blueprint.devices.ui.energybridge;

import static com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.tools.SignedInStandIn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The energy bridge's learn-more screen as the usage tab opens it (no plan named), for a customer
 * without a bridge: it lists what the bridge brings, and both its buttons send the app's own link
 * to the bridge request.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyBridgeLearnMoreTest {
    private SignedInStandIn api;

    @After
    public void stop() throws Exception {
        MqttManager.sharedManager().disconnect(true);
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void itShowsWhatTheBridgeBringsAndBothButtonsRequestOne() throws Exception {
        api = new SignedInStandIn(db -> { });
        Activity screen = Robolectric.buildActivity(EnergyBridgeLearnMoreActivity.class).setup().visible().get();
        String realTime = screen.getString(R.string.eb_request_realTimeTitle);
        idleUntil(() -> texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains(realTime));
        assertTrue(texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains(realTime));
        // Both buttons must send the same link; getNextStartedActivity also pops the intent, so
        // each pass reads only the start caused by its own button.
        for (int button : new int[]{R.id.requestEB_btn_topRequestEB, R.id.requestEB_btn_bottomRequestRB}) {
            screen.findViewById(button).performClick();
            Intent link = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(screen.getString(R.string.pwly_uri_scheme) + "://requesteb", link.getDataString());
        }
    }
}
