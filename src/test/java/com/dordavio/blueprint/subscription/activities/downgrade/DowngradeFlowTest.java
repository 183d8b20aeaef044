/*
 * Walks the downgrade screens under Robolectric, with the server run by SignedInStandIn seeded so
 * that plan 2 is active and plan 1 inactive. Each screen is built from the intent the previous one
 * started, read back with getNextStartedActivity and given the skipLru extra first. The first test
 * polls the server until plan 1 is active. The second sets forceInAppChat on plan 1 and a bridge
 * return title, and checks that confirming leads to the chat screen with a preloaded message while
 * plan 2 stays active on the server.
 */
package com.dordavio.blueprint.subscription.activities.downgrade;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.subscription.activities.downgrade.confirmation.SubscriptionDowngradeConfirmationActivity;
import com.dordavio.blueprint.subscription.activities.downgrade.rationale.view.SubscriptionDowngradeRationaleActivity;
import com.dordavio.blueprint.subscription.activities.downgrade.redbox.SubscriptionDowngradeRedBoxActivity;
import com.dordavio.blueprint.support.chat.view.ChatActivity;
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

/**
 * A customer whom the test has put on Premium downgrades to Basic: the red box, then the reason,
 * then the confirmation, and the server has the site on Basic; or, with the newer flow, a
 * confirmation screen that hands over to support chat.
 */
@RunWith(RobolectricTestRunner.class)
public class DowngradeFlowTest {

    /**
     * Built in each test; tearDown and status both read it.
     */
    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Scans the site's Subscriptions for the matching id and returns its status, or null when no
     * entry has that id; for example, status(1) gives "inactive" right after seeding.
     */
    private String status(int plan) {
        for (JsonElement p : api.site().getAsJsonArray("Subscriptions"))
            if (p.getAsJsonObject().get("id").getAsInt() == plan) return p.getAsJsonObject().get("status").getAsString();
        return null;
    }

    @Test
    public void premiumDowngradesToBasic() throws Exception {
        // Rewrites every subscription's status so that only id 2 is active and the site starts on
        // plan 2.
        api = new SignedInStandIn(db -> {
            for (JsonElement p : db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites").get(0)
                    .getAsJsonObject().getAsJsonArray("Subscriptions")) {
                JsonObject plan = p.getAsJsonObject();
                plan.addProperty("status", plan.get("id").getAsInt() == 2 ? "active" : "inactive");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionDowngradeRedBoxActivity redBox = Robolectric.buildActivity(SubscriptionDowngradeRedBoxActivity.class,
                SubscriptionDowngradeRedBoxActivity.newIntent(app, 1).putExtra("skipLru", true)).setup().visible().get();
        redBox.findViewById(R.id.continue_flow).performClick();
        // Continue starts the next screen, and the test reads that intent back instead of
        // Robolectric launching it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionDowngradeRationaleActivity.class.getName(), next.getComponent().getClassName());

        SubscriptionDowngradeRationaleActivity rationale = Robolectric.buildActivity(SubscriptionDowngradeRationaleActivity.class,
                next.putExtra("skipLru", true)).setup().visible().get();
        RecyclerView reasons = rationale.findViewById(R.id.reason_list);
        // The list creates no item rows until it is measured and laid out; a 1080 by 1000 layout
        // makes child 0 exist so that its radio button can be clicked.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1000);
        reasons.getChildAt(0).findViewById(R.id.rb).performClick();
        View confirm = rationale.findViewById(R.id.confirm_downgrade);
        // The confirm button is expected to be enabled once a reason has been picked.
        assertEquals(true, confirm.isEnabled());
        confirm.performClick();
        // The downgrade request completes asynchronously, so the test idles until the server
        // reports plan 1 active before it checks both statuses.
        idleUntil(() -> "active".equals(status(1)));
        assertEquals("active", status(1));
        assertEquals("inactive", status(2));
    }
    /** Basic with the newer flow: the reason goes to the confirmation, which hands over to a chat with support. */
    @Test
    public void theNewerFlowConfirmsThroughSupportChat() throws Exception {
        // Besides making plan 2 active, this sets forceInAppChat true on plan 1 only and gives
        // every plan the same ebReturnTitle, which the confirmation screen later shows.
        api = new SignedInStandIn(db -> {
            for (JsonElement p : db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites").get(0)
                    .getAsJsonObject().getAsJsonArray("Subscriptions")) {
                JsonObject plan = p.getAsJsonObject();
                plan.addProperty("status", plan.get("id").getAsInt() == 2 ? "active" : "inactive");
                plan.addProperty("forceInAppChat", plan.get("id").getAsInt() == 1);
                plan.addProperty("ebReturnTitle", "Send your bridge back");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // Never made visible, because only its continue click is needed to start the rationale
        // screen.
        Robolectric.buildActivity(SubscriptionDowngradeRedBoxActivity.class, SubscriptionDowngradeRedBoxActivity.newIntent(app, 1)
                .putExtra("skipLru", true)).setup().get().findViewById(R.id.continue_flow).performClick();
        SubscriptionDowngradeRationaleActivity rationale = Robolectric.buildActivity(SubscriptionDowngradeRationaleActivity.class,
                shadowOf(app).getNextStartedActivity().putExtra("skipLru", true)).setup().visible().get();
        RecyclerView reasons = rationale.findViewById(R.id.reason_list);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1000);
        // The first reason's text ends up in the preloaded chat message checked below.
        reasons.getChildAt(0).findViewById(R.id.rb).performClick();
        rationale.findViewById(R.id.confirm_downgrade).performClick();
        // In this flow, confirming starts the confirmation screen and finishes the rationale
        // screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionDowngradeConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(rationale.isFinishing());

        SubscriptionDowngradeConfirmationActivity confirmation = Robolectric.buildActivity(SubscriptionDowngradeConfirmationActivity.class,
                next.putExtra("skipLru", true)).setup().visible().get();
        assertEquals("Send your bridge back", ((TextView) confirmation.findViewById(R.id.downgrade_title)).getText().toString());
        confirmation.findViewById(R.id.continue_flow).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The expected text is the resource string formatted with "Basic" and the first reason's
        // text, so reordering the reasons would change it.
        assertEquals(confirmation.getString(R.string.support_downgrade_preload_message, "Basic", "My current plan is too expensive"),
                chat.getStringExtra(ChatActivity.PRELOAD_MESSAGE));
        // The server still has plan 2 active, so no plan has changed by the time chat starts.
        assertEquals("active", status(2));
    }
}
