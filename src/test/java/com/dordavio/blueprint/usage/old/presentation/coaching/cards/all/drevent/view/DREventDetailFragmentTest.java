package com.dordavio.blueprint.usage.old.presentation.coaching.cards.all.drevent.view;

import static com.dordavio.blueprint.tools.SignedInStandIn.await;
import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail of pat.doe's coming energy event, which waits for the customer to opt in: "Opt In"
 * acknowledges the event on the API stand-in and the button then offers nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class DREventDetailFragmentTest {

    private SignedInStandIn api;

    @Before
    public void setUp() throws Exception {
        // the event starts tomorrow, whatever the day the test runs
        DateTime start = DateTime.now(DateTimeZone.UTC).plusDays(1).withTimeAtStartOfDay().plusHours(14);
        // Seed edit on the first site's first DR event: start and end are written in the given
        // pattern with no zone suffix, for example tomorrow at 14:00:00 to 18:00:00.
        api = new SignedInStandIn(db -> {
            JsonObject event = event(db.getAsJsonArray("accounts").get(0).getAsJsonObject()
                    .getAsJsonArray("Sites").get(0).getAsJsonObject());
            event.addProperty("StartDateTime", start.toString("yyyy-MM-dd'T'HH:mm:ss"));
            event.addProperty("EndDateTime", start.plusHours(4).toString("yyyy-MM-dd'T'HH:mm:ss"));
        });
        // Blocks until the service network call completes, before any test opens the fragment.
        await(PowerCore.apiClient().getServiceNetwork()); // as the launch does
    }

    @After
    public void tearDown() {
        // The null check keeps a failed setUp from being hidden behind a NullPointerException
        // here.
        if (api != null) api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Takes the first DR event without checking its id; the seed's first event is the one the
     * tests open as 41.
     */
    private static JsonObject event(JsonObject site) {
        return site.getAsJsonArray("DREvents").get(0).getAsJsonObject();
    }

    @Test
    public void optingInIsAcknowledgedOnTheServer() {
        // setup() runs the activity through create, start and resume, so the fragment is committed
        // into a live activity.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's views can be looked up
        // on the next line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DREventDetailFragment.newInstance(41)).commitNow();
        TextView optIn = activity.findViewById(R.id.dr_optStatus_cba);
        assertEquals("Opt In", optIn.getText().toString());

        // the presenter listens for the button on a background thread
        idleUntil(optIn::hasOnClickListeners);
        optIn.performClick();
        // Waits for both effects together: the server recording OptedIn and the button's label
        // clearing, since they land at different times.
        idleUntil(() -> event(api.site()).get("OptedIn").isJsonPrimitive() && optIn.getText().length() == 0);

        assertTrue(event(api.site()).get("OptedIn").getAsBoolean());
        assertEquals("", optIn.getText().toString());
    }

    @Test
    public void aFailedOptOutShowsTheErrorAndLeavesTheEventOptedIn() {
        // the event as loaded when the utility has opted the customer in ahead
        DemandResponseEvent cached = DordavioApp.getSite().getDemandResponseEvents().get(0);
        // The cached event the fragment reads is marked opted in, and gsonPostProcess is run again
        // afterwards as it is after loading from JSON.
        cached.setOptedIn(true);
        cached.gsonPostProcess();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DREventDetailFragment.newInstance(41)).commitNow();
        // The opt-out tap area is the control this opted-in event offers.
        View optOut = activity.findViewById(R.id.dr_opt_out_click_space);
        idleUntil(optOut::hasOnClickListeners);
        optOut.performClick();
        // Tapping opt-out asks for confirmation first; the request goes out only from the dialog's
        // positive button.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // the server is gone when the customer confirms
        api.server.stop();
        // Confirming with the server already stopped makes the request fail.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Unable to update the event. Please try again.", ShadowToast.getTextOfLatestToast());
        // The failure leaves the cached event as it was: still opted in, with no action time
        // recorded.
        assertTrue(cached.isOptedIn());
        assertNull(cached.getOptedActionDateTime());
    }

    @Test
    public void anEventNoLongerInTheSiteListShowsNoDetail() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // 999 matches no event in the site's list.
        DREventDetailFragment detail = DREventDetailFragment.newInstance(999);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, detail).commitNow();
        // With no matching event, the fragment never creates a view.
        assertNull(detail.getView());
        // Runs the activity through to destroy, so the fragment's teardown also runs with no view.
        controller.pause().stop().destroy();
    }

    @Test
    public void theOptInTimeIsSentInUtcFromASiteInAnotherZone() {
        // The Joda default zone is saved here and restored in finally, since the DateUtil call
        // below changes it.
        DateTimeZone zone = DateTimeZone.getDefault();
        // a site in America/Detroit (as the launch sets the zone), the clock held at this second
        DateUtil.setDefaultTimeZone("America/Detroit");
        // The clock is frozen at a whole second, so the expected string built later from the same
        // frozen now matches the server's second-precision value exactly.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now().withMillisOfSecond(0).getMillis());
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, DREventDetailFragment.newInstance(41)).commitNow();
            TextView optIn = activity.findViewById(R.id.dr_optStatus_cba);
            idleUntil(optIn::hasOnClickListeners);
            optIn.performClick();
            idleUntil(() -> event(api.site()).get("OptedIn").isJsonPrimitive());

            // The expected value is the frozen now formatted in UTC; the same moment written as
            // Detroit local time would differ by the zone's offset, for example four or five
            // hours.
            assertEquals(DateTime.now(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss"),
                    event(api.site()).get("OptedActionDateTime").getAsString());
        } finally {
            // Unfreezes Joda's clock, so later tests read the system time again.
            DateTimeUtils.setCurrentMillisSystem();
            DateTimeZone.setDefault(zone);
        }
    }
}
