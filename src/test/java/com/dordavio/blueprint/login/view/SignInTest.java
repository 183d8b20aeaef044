/*
 * Runs a full sign-in against an in-process API server that serves a copy of the stub data. The
 * setup stores the API and broker settings and broadcasts connectivity before any activity is
 * built. signIn then fills the login form and follows every activity the app starts, standing in
 * for Android's launcher, until HomeActivity appears or time runs out. Each test checks where that
 * chain ends.
 */
package com.dordavio.blueprint.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widget.navigation.NavigationTabLayout;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import apiserver.ApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-in from the login screen against the API stand-in (run here on a free port, the app's api_env
 * setting pointed at it): a wrong password keeps the screen and shows the credential error.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server works on a copy in a fresh temp directory, so each run starts from the
        // checked-in data and nothing the server does alters that file.
        Path data = Files.createTempDirectory("api").resolve("powercore.json");
        Files.copy(Paths.get("stubs/api-server/data/powercore.json"), data);
        server = new ApiServer(data);
        // Port 0 asks for any free port; port() is read afterwards to learn which one was bound.
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the values are stored before the app reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("api_env", "http://127.0.0.1:" + server.port())
                .putString("mqtt_broker_env", "127.0.0.1")
                .commit();
        // A sticky broadcast stays available to receivers that register later, so listeners set up
        // by the activities still receive it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The advertising id that an earlier run saved: without Play Services it is where the app reads it from.
        app.getSharedPreferences("ID", Context.MODE_PRIVATE).edit().putString("UNIQUE_ID", "ad-id-of-this-device").commit();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp and the global Koin context, so the next test starts
        // fresh.
        server.stop();
        GlobalContextExtKt.stopKoin();
    }

    /** Types the credentials, taps sign-in, then starts each activity the app asks for, as Android would. */
    private Activity signIn(String password, long seconds) throws Exception {
        // current always holds the activity whose started intents are checked next.
        Activity current = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) current.findViewById(R.id.username)).setText("pat.doe@example.com");
        ((EditText) current.findViewById(R.id.login_password)).setText(password);
        // the sign-in sends the advertising id that the app loads in the background at its start
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> com.dordavio.blueprint.appstate.AppState.advertisingId != null);
        current.findViewById(R.id.login_button).performClick();
        // seconds bounds the whole chain after the click; with 5, the loop gives up 5000 ms later.
        long end = System.currentTimeMillis() + seconds * 1000;
        // The loop stops at the first HomeActivity; if no activity is started, as with a wrong
        // password, it runs until the deadline.
        while (!(current instanceof HomeActivity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(current).getNextStartedActivity();
            // Some starts go through the application context rather than the activity, so both
            // places are checked.
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            // An intent without a component names no class to build, so it is skipped.
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The intent is handed to the new activity so it gets its extras; continue checks
                // the new activity at once without sleeping.
                current = Robolectric.buildActivity(type, next).setup().get();
                continue;
            }
            // Gives background work such as API responses time to finish before idling again.
            Thread.sleep(50);
        }
        // One last idle, so work queued by the final activity has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        // Five seconds is enough because the screen is expected to stay on login.
        Activity login = signIn("Rainy-Day-13", 5);
        assertEquals(LoginActivity.class, login.getClass());
        EditText user = login.findViewById(R.id.username);
        // The error appears only after the response arrives, so the test idles until it is set
        // instead of reading it at once.
        com.dordavio.blueprint.tools.SignedInStandIn.idleUntil(() -> user.getError() != null);
        assertEquals(login.getString(R.string.username_password_incorrect), String.valueOf(user.getError()));
    }

    @Test
    public void theRightPasswordEndsOnHomeWithItsTabs() throws Exception {
        // A longer limit, because the chain passes through several activities before reaching
        // home.
        Activity home = signIn("Sunny-Day-42", 15);
        assertEquals(HomeActivity.class, home.getClass());
        // A successful sign-in adds the account, so the first account of the app's type belongs to
        // the user who signed in.
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type));
        assertEquals("pat.doe@example.com", accounts[0].name);
        NavigationTabLayout tabs = home.findViewById(R.id.tabs);
        // pat.doe's site has an electric and a gas meter
        assertTrue(tabs.hasTab(NavigationTab.ELEC_USAGE));
        assertTrue(tabs.hasTab(NavigationTab.GAS_USAGE));
        assertTrue(tabs.hasTab(NavigationTab.MENU));
        // The tab count equals the full list from NavigationTab.getTabs(), so no tab is missing
        // for this site.
        assertEquals(NavigationTab.getTabs().size(), tabs.getChildCount());
    }
}
