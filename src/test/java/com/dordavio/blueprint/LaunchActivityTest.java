package com.dordavio.blueprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dordavio.blueprint.apiclient.models.access.NetworkFeatureConfigData;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.login.view.LoginActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launch screen, once the network is there: a minimum app build above this one stops the
 * launch with the upgrade dialog; otherwise, with no account on the device, sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    private static LaunchActivity launchWithServiceNetwork(int androidMinBuild) {
        AppState.setServiceNetwork(new Gson().fromJson(
                "{\"ServiceNetworkID\":1,\"androidMinBuild\":" + androidMinBuild + "}", NetworkFeatureConfigData.class));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNewerMinimumBuildStopsTheLaunch() {
        LaunchActivity activity = launchWithServiceNetwork(BuildConfig.VERSION_CODE + 1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull("no sign-in behind the upgrade dialog", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAnAccountSignInOpens() {
        LaunchActivity activity = launchWithServiceNetwork(0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
