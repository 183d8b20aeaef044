package com.dordavio.blueprint.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.web.WebViewActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in screen lets the customer sign in only once both the e-mail and the password hold
 * something other than blanks; it shows the maintenance notice and the policies of the service
 * network that the start fetched from the API.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private SignedInStandIn api;

    @After
    public void stopKoin() {
        if (api != null) {
            api.server.stop();
            // later classes see the service network out of maintenance
            JsonObject network = new Gson().toJsonTree(AppState.getServiceNetwork()).getAsJsonObject();
            // Converting the network to a JSON tree lets one property be flipped while every other
            // field comes back as it was fetched.
            network.addProperty("MaintenanceMode", false);
            AppState.setServiceNetwork(new Gson().fromJson(network, NetworkFeatureConfigData.class));
        }
        GlobalContextExtKt.stopKoin();
    }

    /** The sign-in screen once the service network has come from the API stand-in, as the start fetches it. */
    private LoginActivity afterTheStart(Consumer<JsonObject> change) throws Exception {
        api = new SignedInStandIn(change);
        // Blocks until the fetch has finished, so the activity created next finds the network
        // already in AppState.
        SignedInStandIn.await(PowerCore.apiClient().getServiceNetwork());
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void signInNeedsBothFields() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button login = activity.findViewById(R.id.login_button);
        EditText user = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.login_password);
        // The button is disabled while the form is empty.
        assertFalse(login.isEnabled());

        user.setText("pat@example.com");
        password.setText("   ");
        // Idling runs the text-change work queued on the main looper before the button is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a blank password is no password", login.isEnabled());

        password.setText("secret");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isEnabled());
    }

    @Test
    public void underMaintenanceTheNoticeOpensTheNetworksMessage() throws Exception {
        LoginActivity activity = afterTheStart(db -> {
            // Edits the network entry the fetch returns: it sets the maintenance flag together
            // with the title and message that the dialog must show.
            JsonObject network = db.getAsJsonObject("serviceNetworks").getAsJsonObject("17");
            network.addProperty("MaintenanceMode", true);
            network.addProperty("MaintenanceTitle", "Down for upgrades");
            network.addProperty("MaintenanceMessage", "Sign-in returns at 6 am.");
        });
        View notice = activity.findViewById(R.id.maintenance_window);
        // The card is visible only because the fetched network is in maintenance; in the policies
        // test it is GONE.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.card).getVisibility());

        notice.findViewById(R.id.cta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one opened by the notice's call-to-action.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Down for upgrades", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Sign-in returns at 6 am.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The dialog's own call-to-action closes it.
        dialog.findViewById(R.id.cta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePoliciesSheetOpensTheChosenPolicy() throws Exception {
        LoginActivity activity = afterTheStart(db -> { });
        assertEquals(View.GONE, activity.findViewById(R.id.maintenance_window).findViewById(R.id.card).getVisibility());

        activity.findViewById(R.id.terms_and_conditions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is read from the presenter because the test needs the very instance that was
        // shown.
        BottomSheetDialog sheet = activity.presenter.getBottomSheet();
        assertTrue(sheet.isShowing());
        RecyclerView rows = sheet.findViewById(R.id.recyclerView);
        // The sheet lists two policies, and the row at position 1 is the terms one, as its title
        // check confirms.
        assertEquals(2, rows.getAdapter().getItemCount());
        // The row must already be bound; the idle after the click gives the list time to lay it
        // out.
        View terms = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(activity.getString(R.string.login_policies_disclaimer_terms),
                ((TextView) terms.findViewById(R.id.title)).getText().toString());

        terms.findViewById(R.id.content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a policy dismisses the sheet and opens the web view with that policy's address
        // taken from the network data.
        assertFalse(sheet.isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://account.service.example/terms", page.getStringExtra(WebViewActivity.EXTRA_URL));
    }
}
