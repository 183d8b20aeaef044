/*
 * Each test marks pat.doe's first site TermsAccepted false, signs in, and shows SettingsActivity
 * so the dialogs have a visible activity to appear on. TermsDialogFlow.forTerms(...).with(accept,
 * decline).show() opens the first dialog. Each step's current dialog is read from
 * TermsDialogFlow.Companion.getDgx(), and the main looper is idled after every click so the next
 * dialog is in place. The accept test presses positive twice, then checks the accept action and
 * the site's TermsAccepted on the server. The decline test presses negative, then positive twice,
 * then checks the decline action.
 */
package com.dordavio.blueprint.tools.help;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.settings.SettingsActivity;
import com.dordavio.blueprint.tools.SignedInStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The bridge terms dialogs, as the start shows them to a customer who has not accepted: accepting
 * through both steps records the acceptance on the server and calls the flow's accept action.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsDialogFlowTest {

    private SignedInStandIn api;

    @After
    public void tearDown() {
        api.server.stop();
        GlobalContextExtKt.stopKoin();
    }

    private static void positive() {
        // getDgx is read again on every call, so each press reaches whichever step is showing at
        // that moment.
        AlertDialog dialog = (AlertDialog) TermsDialogFlow.Companion.getDgx();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the flow put up its next dialog before the following getDgx
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptingRecordsTheTerms() throws Exception {
        // Only the first site of the first account is changed, the same site that site() reads
        // back at the end.
        api = new SignedInStandIn(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().addProperty("TermsAccepted", false));
        // The built activity is not kept; it is only there so the dialogs have a visible activity
        // to show on.
        Robolectric.buildActivity(SettingsActivity.class).setup().visible();
        AtomicBoolean accepted = new AtomicBoolean();
        // with takes the accept action first and the decline action second; the test passes null
        // for the one it does not expect.
        TermsDialogFlow.forTerms("https://account.service.example/eb-terms")
                .with(() -> accepted.set(true), null).show();
        // Idled so that the first dialog is showing before positive() reads getDgx.
        shadowOf(Looper.getMainLooper()).idle();
        positive(); // step one: accept
        positive(); // completion
        // Acceptance goes through the server, so the accept action may run only after the clicks;
        // idleUntil waits up to 20 seconds for it.
        idleUntil(accepted::get);
        assertTrue(accepted.get());
        // api.site() reads the server's live data, so true here means the server stored the
        // acceptance.
        assertTrue(api.site().get("TermsAccepted").getAsBoolean());
    }

    /** Declining, and confirming it, calls the flow's decline action, which the start uses to sign out. */
    @Test
    public void decliningCallsTheDeclineAction() throws Exception {
        api = new SignedInStandIn(db -> db.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("Sites")
                .get(0).getAsJsonObject().addProperty("TermsAccepted", false));
        Robolectric.buildActivity(SettingsActivity.class).setup().visible();
        AtomicBoolean declined = new AtomicBoolean();
        TermsDialogFlow.forTerms("https://account.service.example/eb-terms")
                .with(null, () -> declined.set(true)).show();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) TermsDialogFlow.Companion.getDgx()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        positive(); // confirm the decline
        positive(); // completion
        idleUntil(declined::get);
        assertTrue(declined.get());
    }
}
