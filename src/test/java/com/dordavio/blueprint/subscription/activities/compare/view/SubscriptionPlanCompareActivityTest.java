/*
 * Drives the plan comparison screen from plan 1 to plan 2 under Robolectric, against the server
 * that SignedInStandIn runs, with plan 2's rate set to zero in the seeded data. The test launches
 * the activity with both plan ids as extras and clicks confirm. It then idles until an activity
 * start appears and checks the server's plan statuses, AppState's current subscription and the
 * started view intent. tearDown undoes the database, the server and Koin, so the next test starts
 * from fresh global state.
 */
package com.dordavio.blueprint.subscription.activities.compare.view;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The plan comparison, from Basic to a Premium that this run's data makes free (the API stand-in
 * takes no payment): confirming moves the site to Premium on the server and in the app, and
 * pat.doe, who has no bridge yet, goes on to order one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the whole comparison
public class SubscriptionPlanCompareActivityTest {

    /**
     * Set by the test before anything else, and read by both tearDown and status.
     */
    private SignedInStandIn api;

    @After
    public void tearDown() {
        DatabaseManager.teardown();
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Reads a plan's status from the site as the server now holds it by scanning Subscriptions for
     * the matching id; for example, status(2) gives "active" after the upgrade, and an id with no
     * entry gives null, which fails the assertEquals.
     */
    private String status(int plan) {
        for (JsonElement p : api.site().getAsJsonArray("Subscriptions"))
            if (p.getAsJsonObject().get("id").getAsInt() == plan) return p.getAsJsonObject().get("status").getAsString();
        return null;
    }

    @Test
    public void confirmedUpgradeIsSavedAndGoesOnToTheBridgeOrder() throws Exception {
        // Edits the seed data before the server serves it: it walks the first account's first
        // site's subscriptions and sets only plan 2's rate to 0.0.
        api = new SignedInStandIn(db -> {
            for (JsonElement p : db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites").get(0)
                    .getAsJsonObject().getAsJsonArray("Subscriptions")) {
                JsonObject plan = p.getAsJsonObject();
                if (plan.get("id").getAsInt() == 2) plan.addProperty("rate", 0.0);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        DatabaseManager.init(app); // as the launch does for the site
        Intent intent = new Intent(app, SubscriptionPlanCompareActivity.class)
                .putExtra(SubscriptionPlanCompareActivity.PLAN_A, 1).putExtra(SubscriptionPlanCompareActivity.PLAN_B, 2);
        SubscriptionPlanCompareActivity activity = Robolectric.buildActivity(SubscriptionPlanCompareActivity.class, intent)
                .setup().visible().get();
        Button confirm = activity.findViewById(R.id.select_plan);
        assertEquals(activity.getString(R.string.confirm_action), confirm.getText().toString());

        confirm.performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        // The click's work finishes asynchronously, so the loop idles until an activity has
        // started; updateAndGet keeps the first intent found, because getNextStartedActivity
        // removes each intent it returns and a later poll would lose it.
        idleUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);

        // Plan 2 active and plan 1 inactive on the server, plus AppState holding plan 2, show that
        // both the server and the app took the change.
        assertEquals("active", status(2));
        assertEquals("inactive", status(1));
        assertEquals(2, AppState.getSubscription().getId());
        assertEquals(Intent.ACTION_VIEW, next.get().getAction());
        // The data string is passed as the message so that a failing check shows the address that
        // was started.
        assertTrue(next.get().getDataString(), next.get().getDataString().endsWith("requesteb"));
    }
}
