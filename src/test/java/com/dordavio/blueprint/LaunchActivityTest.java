/*
 * Puts a service network with a given minimum build into AppState, starts LaunchActivity,
 * announces connectivity, then checks where the launch goes next: to the upgrade dialog, to
 * sign-in, to home after a retry, or back to login after a refused sign-in. The two tests that
 * need a signed-in account create a SignedInStandIn and keep it in a field, so that @After can
 * stop its server. The service network has to be set before the activity is built, because the
 * launch reads it.
 */
package com.dordavio.blueprint;

import static com.dordavio.blueprint.tools.SignedInStandIn.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.apiclient.models.LoginModel;
import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.login.view.LoginActivity;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

/**
 * The launch screen, once the network is there: a minimum app build above this one stops the
 * launch with the upgrade dialog; otherwise, with no account on the device, sign-in opens. With an
 * account, a failed start offers a retry, or the way back to sign-in, which logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Stays null in the tests that start no server, which is why the teardown checks it.
     */
    private SignedInStandIn api;

    @After
    public void stopKoin() {
        if (api != null) api.server.stop();
        // Clears the Koin context that the app's start registered, so the next test can start it
        // again.
        GlobalContextExtKt.stopKoin();
    }

    private static LaunchActivity launchWithServiceNetwork(int androidMinBuild) {
        // The JSON holds only the network's ID and androidMinBuild. A value of 0 is met by any
        // build, while VERSION_CODE + 1 is one above this build.
        AppState.setServiceNetwork(new Gson().fromJson(
                "{\"ServiceNetworkID\":1,\"androidMinBuild\":" + androidMinBuild + "}", NetworkFeatureConfigData.class));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Sent after setup, because the launch only goes on once it learns that the network is
        // there.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNewerMinimumBuildStopsTheLaunch() {
        // One build above this one, so this build is below the minimum.
        LaunchActivity activity = launchWithServiceNetwork(BuildConfig.VERSION_CODE + 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // peekless getNextStartedActivity returns null here, because no activity was started.
        assertNull("no sign-in behind the upgrade dialog", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAnAccountSignInOpens() {
        LaunchActivity activity = launchWithServiceNetwork(0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The launch's dialog once it shows the given message. */
    private static AlertDialog awaitDialog(String message) {
        // Polls until the latest dialog is a showing AlertDialog with exactly this message.
        // String.valueOf turns null text into "null", so the comparison does not throw while the
        // dialog is still being built.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static String startedFrom(LaunchActivity activity) {
        // peek leaves the intent in place, so the next line's getNextStartedActivity still finds
        // it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withTheApiOutOfReachARetryGoesOnOnceItAnswers() throws Exception {
        api = new SignedInStandIn(db -> { });
        int closed;
        // Port 0 asks the system for a free port. The socket is closed when the try block ends, so
        // nothing listens on that port and the API calls fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // the app's API setting, as its developer settings change it
        PowerCore.apiClient().setHostName("http://127.0.0.1:" + closed);
        LaunchActivity activity = launchWithServiceNetwork(0);

        AlertDialog dialog = awaitDialog("Unable to retrieve customer. Try again?");
        // The host is pointed back at the running server before the retry, so the retry's calls
        // reach it.
        PowerCore.apiClient().setHostName("http://127.0.0.1:" + api.server.port());
        // The positive button is the retry, and it starts HomeActivity once the API answers.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(HomeActivity.class.getName(), startedFrom(activity));
    }

    @Test
    public void aRefusedSignInOffersTheWayBackToLogin() throws Exception {
        api = new SignedInStandIn(db -> { });
        // wrong passwords, tried elsewhere, lock the account out: the API refuses the sign-in of this device
        for (int i = 0; i < 5; i++) {
            // The map to "accepted" and onErrorReturnItem("refused") turn either outcome into a
            // value, so a refused attempt does not throw out of await. The loop runs five attempts
            // with the wrong password.
            SignedInStandIn.await(ApiClientRx.lookup(new LoginModel("pat.doe@example.com", "Rainy-Day-41"), PowerCore.apiClient())
                    .map(lookup -> "accepted").onErrorReturnItem("refused"));
        }
        LaunchActivity activity = launchWithServiceNetwork(0);

        // The neutral button leads back to sign-in.
        awaitDialog("Unable to retrieve customer. Try again?").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        assertEquals(LoginActivity.class.getName(), startedFrom(activity));
        // logged out: the device's account is gone
        Application app = RuntimeEnvironment.getApplication();
        // No account of the app's account type is left, which the test takes as the logout having
        // run.
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).length);
    }
}
