/*
 * Signs in through SignedInStandIn, opens SettingsActivity and taps log out. It then polls until
 * the activity finishes and checks that the app's account is gone and LaunchActivity was started
 * next. tearDown stops the API server and Koin, which would otherwise leak into later tests.
 */
package com.dordavio.blueprint.settings;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;

import com.dordavio.blueprint.LaunchActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.tools.SignedInStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "Log out" in the settings, signed in against the API stand-in, removes the app's account, closes
 * the screens and goes back to the start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogOutTest {

    /**
     * Assigned in the test; tearDown stops its server.
     */
    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void logOutRemovesTheAccountAndGoesBackToTheStart() throws Exception {
        // An empty database mutator serves the default signed-in data, which adds exactly one
        // account of the app's type.
        api = new SignedInStandIn(db -> { });
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.init(app); // as the launch does for the site
        AccountManager accounts = AccountManager.get(app);
        String type = app.getString(R.string.account_type);
        // Confirms the sign-in before logging out.
        assertEquals(1, accounts.getAccountsByType(type).length);

        // visible() attaches the activity to a window, so the button can be clicked.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        activity.findViewById(R.id.log_out).performClick();
        // Logging out finishes asynchronously, so the test polls until the activity is finishing.
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // The account of the app's type has been removed.
        assertEquals(0, accounts.getAccountsByType(type).length);
        // The activity started after logging out must be LaunchActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }
}
