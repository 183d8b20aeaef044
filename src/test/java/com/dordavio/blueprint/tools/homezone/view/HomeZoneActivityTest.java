/*
 * setUp signs pat.doe in, grants fine location to the app, and turns home zone monitoring off so
 * the test starts from off. tearDown turns it off again before stopping the server and Koin. The
 * test clicks the enablement switch twice and idles the main looper after each click. After each
 * click it checks that Passthrough, the switch, the swallow overlay and the search view agree with
 * each other.
 */
package com.dordavio.blueprint.tools.homezone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.domain.customer.Passthrough;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.lapism.searchview.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home zone screen with location allowed: its switch turns the home zone on, which opens the
 * map and the address search to the customer, and off again. (The phone here has no Play services,
 * so the map itself never loads.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeZoneActivityTest {

    private SignedInStandIn api;

    @Before
    public void setUp() throws Exception {
        api = new SignedInStandIn(db -> { });
        // Granted before the activity is built, so the screen opens in its location-allowed state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Set explicitly before the screen is built, so the switch's first state does not depend
        // on earlier tests.
        Passthrough.enableHomeZoneMonitoring(false);
    }

    @After
    public void tearDown() {
        Passthrough.enableHomeZoneMonitoring(false);
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    @Test
    public void switchTurnsTheHomeZoneOnAndOff() {
        HomeZoneActivity activity = Robolectric.buildActivity(HomeZoneActivity.class).setup().visible().get();
        SwitchCompat enablement = activity.findViewById(R.id.enablement);
        View swallow = activity.findViewById(R.id.swallow);
        SearchView search = activity.findViewById(R.id.searchView);
        assertFalse(enablement.isChecked());
        // Off state: the swallow overlay shows and the address search is disabled.
        assertEquals(View.VISIBLE, swallow.getVisibility());
        assertFalse(search.isEnabled());

        enablement.performClick();
        // Idling runs whatever the click left queued on the main looper before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Passthrough.homeZoneEnabled());
        assertTrue(enablement.isChecked());
        assertEquals(View.GONE, swallow.getVisibility());
        // The learn-more panel is checked only in the on state, where it is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cl_learnMoreHomeZone).getVisibility());
        assertTrue(search.isEnabled());

        enablement.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning it off must restore the first state: overlay shown and search disabled.
        assertFalse(Passthrough.homeZoneEnabled());
        assertFalse(enablement.isChecked());
        assertEquals(View.VISIBLE, swallow.getVisibility());
        assertFalse(search.isEnabled());
    }
}
