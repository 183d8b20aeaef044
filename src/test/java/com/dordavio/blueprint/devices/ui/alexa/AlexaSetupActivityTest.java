package com.dordavio.blueprint.devices.ui.alexa;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.tools.SignedInStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The voice-assistant linking steps, for pat.doe signed in on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlexaSetupActivityTest {
    private SignedInStandIn api;

    @Before
    public void start() throws Exception {
        api = new SignedInStandIn(db -> { });
    }

    @After
    public void stop() throws Exception {
        MqttManager.sharedManager().disconnect(true);
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void aPasscodeRequestThatFailsStopsTheProgress() throws Exception {
        Activity setup = Robolectric.buildActivity(AlexaSetupActivity.class).setup().visible().get();
        setup.findViewById(R.id.action_button).performClick();
        // the server is gone when the code is asked for
        api.server.stop();
        setup.findViewById(R.id.action_button).performClick();
        // The wait ends on the first toast of any text, and the next line checks that its text is
        // the code-generation error.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(setup.getString(R.string.device_alexa_unknown_error_generating_code), ShadowToast.getTextOfLatestToast());
        // The progress view must be GONE rather than merely invisible once the request has failed.
        assertEquals(View.GONE, setup.findViewById(R.id.progress).getVisibility());
    }
}
