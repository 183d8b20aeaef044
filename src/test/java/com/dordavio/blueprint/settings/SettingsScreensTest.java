/*
 * Drives the app's settings activities under Robolectric and checks what their preference rows do:
 * which activity a click starts, what a dialog choice saves, and what a toggle changes in
 * StatTracker or the log. Most tests open a screen through open(), which fails the test if the
 * activity finishes itself at once. The privacy and flags tests instead start a SignedInStandIn
 * server and stop it in finally. Tests that flip StatTracker's tracking set it back to on in
 * finally, because StatTracker is a shared singleton, and stopKoin runs after every test so no
 * Koin context carries into the next one.
 */
package com.dordavio.blueprint.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.logger.Logger;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.web.WebViewActivity;
import com.dordavio.blueprint.widget.dialog.NamingDialog;
import com.dordavio.blueprint.util.SettingsHelper;

import com.dordavio.blueprint.tools.FeatureToggleFlagsActivity;
import com.dordavio.blueprint.tools.PrivacyLicensesActivity;
import com.dordavio.blueprint.tools.cache.CacheViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each settings screen opens; the developer settings switch the API address and open the log filters;
 * the privacy screen's rows open the service network's pages; the advanced rows and the flags screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    /**
     * setup() takes the activity through create, start and resume; the looper is then idled so
     * work posted during startup, such as fragment transactions, has run before the check.
     */
    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("skipLru", true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The class's simple name is the failure message, so a failure names the screen that
        // closed itself.
        assertFalse(type.getSimpleName(), activity.isFinishing());
        return activity;
    }

    /**
     * Passes when the main settings screen stays open after startup.
     */
    @Test public void settings() { open(SettingsActivity.class); }
    /** The advanced rows open their tools; switching analytics off stops the app's event tracking and its toasts. */
    @Test
    public void advancedRowsOpenTheirToolsAndAnalyticsSwitchesTracking() {
        AdvancedSettingsActivity activity = open(AdvancedSettingsActivity.class);
        // The preference fragment is looked up by the R.id.container id.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        List<String> opened = new ArrayList<>();
        // The keys are listed in the same order as the expected class names below;
        // getNextStartedActivity removes each intent it returns, so every click has to start
        // exactly one activity.
        for (int key : new int[] {R.string.preferences_advanced_log_filtering_key, R.string.preferences_cache_view_key,
                R.string.preferences_export_usage_data_key, R.string.preferences_ble_scanner_key}) {
            fragment.findPreference(activity.getString(key)).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Records the short class name, which starts with "." relative to the package, plus
            // the REASON extra when the intent carries one; for example, the scanner row yields
            // ".setup.device.energybridge.EbSetupActivity SCANNER".
            opened.add(next.getComponent().getShortClassName() + (next.hasExtra(EbSetupActivity.REASON) ? " " + next.getSerializableExtra(EbSetupActivity.REASON) : ""));
        }
        assertEquals(Arrays.asList(".settings.LogSettingsActivity", ".tools.cache.CacheViewerActivity",
                ".tools.exporter.view.UsageDataExporterActivity", ".setup.device.energybridge.EbSetupActivity SCANNER"), opened);

        try {
            // A click flips the analytics switch from its starting state; the test expects
            // tracking to stop and the toast analytics row to become disabled.
            fragment.findPreference(activity.getString(R.string.preferences_enable_analytics_key)).performClick();
            assertFalse(StatTracker.getInstance().isTracking());
            assertFalse(fragment.findPreference(activity.getString(R.string.preferences_enable_toast_analytics_key)).isEnabled());
        } finally {
            // Sets tracking back to on even when an assertion fails, so later tests start with
            // tracking on.
            StatTracker.getInstance().setTracking(true);
        }
    }
    /** A dial scale too large for a whole number is refused with a message. */
    @Test
    public void aDialScaleTooLargeIsRefused() {
        AdvancedSettingsActivity activity = open(AdvancedSettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The dial scale switch is clicked first; the scale row's dialog is then taken from
        // ShadowDialog as the latest dialog.
        fragment.findPreference(activity.getString(R.string.preferences_elec_usage_dial_scale_enable_key)).performClick();
        fragment.findPreference(activity.getString(R.string.preferences_elec_usage_dial_scale_key)).performClick();
        NamingDialog dialog = (NamingDialog) ShadowDialog.getLatestDialog();
        // Eleven digits, so 12345678901 is larger than the int maximum of 2147483647 and cannot be
        // held as a whole number.
        dialog.setDisplayedText("12345678901");
        // Idles before the positive button is pressed, so the text change has been processed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid scale", ShadowToast.getTextOfLatestToast());
    }
    /** Picks entry {@code index} in the dialog that a click on the preference opens, and saves. */
    private static void choose(PreferenceFragmentCompat fragment, int key, int index) {
        // The fragment is attached, so its getString resolves the key.
        fragment.findPreference(fragment.getString(key)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem only selects the entry; the positive button then saves it.
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets change listeners and summary updates run before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSettingsSwitchTheApiAndBrokerAddresses() {
        LoginSettingsActivity activity = open(LoginSettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);

        // Entry 1 of the API list; the summary is expected to show only the host, without the
        // scheme.
        choose(fragment, R.string.preferences_login_api_env_key, 1);
        assertEquals("https://apistaging.service.example", EndpointHelper.getEnvironment(activity, "https://coreapi.service.example"));
        assertEquals("apistaging.service.example",
                fragment.findPreference(activity.getString(R.string.preferences_login_api_env_key)).getSummary());

        // Entry 5 of the broker list is expected to save the staging broker host.
        choose(fragment, R.string.preferences_login_mqtt_env_key, 5);
        assertEquals("mqtt-staging.service.example", SettingsHelper.getMqttEnvironment(activity));
    }
    /** With the service network's addresses, the privacy and terms rows open their pages in the app's web screen. */
    @Test
    public void privacyAndTermsOpenTheirPages() throws Exception {
        // The server is stopped in finally, even when the activity fails to build.
        SignedInStandIn api = new SignedInStandIn(db -> { });
        try {
            // The service network is loaded before the activity is built, so its rows have
            // addresses.
            SignedInStandIn.await(PowerCore.apiClient().getServiceNetwork());
            // visible() attaches and lays out the window, so the list has child views to click.
            PrivacyLicensesActivity activity = Robolectric.buildActivity(PrivacyLicensesActivity.class).setup().visible().get();
            RecyclerView rows = activity.findViewById(R.id.items);
            List<String> opened = new ArrayList<>();
            // Every laid-out row is clicked, so the expected list also fixes the row count at two.
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).performClick();
                opened.add(shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
            }
            assertEquals(Arrays.asList("https://account.service.example/privacy", "https://account.service.example/terms"), opened);
        } finally {
            api.server.stop();
        }
    }
    /** The flags screen lists the plan's channel and its features by name, a saved "flag_" value over the channel's. */
    @Test
    public void flagsShowTheChannelsFeatures() throws Exception {
        SignedInStandIn api = new SignedInStandIn(db -> { });
        try {
            // commit() writes at once, so the saved flag is in place before the flags screen reads
            // it.
            SettingsHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("flag_AutoMate", true).commit();
            FeatureToggleFlagsActivity activity = Robolectric.buildActivity(FeatureToggleFlagsActivity.class).setup().visible().get();
            RecyclerView rows = activity.findViewById(R.id.flags);
            List<String> shown = new ArrayList<>();
            // Only the first four rows are read, so at least four must be laid out.
            for (int i = 0; i < 4; i++) {
                View row = rows.getChildAt(i);
                shown.add(((TextView) row.findViewById(R.id.flag_name)).getText() + "=" + ((CompoundButton) row.findViewById(R.id.flag_state)).isChecked());
            }
            assertEquals("Channel :: Basic", ((TextView) activity.findViewById(R.id.channel_name)).getText().toString());
            // AutoMate is true because of the saved "flag_AutoMate" value; the other three come
            // from the channel.
            assertEquals(Arrays.asList("AlternativeEnergySources=false", "AutoMate=true", "BillPay=false", "CoachingFeed=true"), shown);
        } finally {
            api.server.stop();
        }
    }
    /**
     * Passes when the cache viewer stays open after startup.
     */
    @Test public void cache() { open(CacheViewerActivity.class); }
    /**
     * From the developer settings, the log screen's "Stats/Analytics" row turns the app's analytics log
     * on (kept for the next start) and off again.
     */
    @Test @Config(qualifiers = "h2000dp")
    public void logFilterSwitchesTheAnalyticsLog() {
        // The tall h2000dp qualifier lets every filter row be laid out at once, so the loop below
        // can find the one it needs.
        LoginSettingsActivity login = open(LoginSettingsActivity.class);
        ((PreferenceFragmentCompat) login.getSupportFragmentManager().findFragmentById(R.id.container))
                .findPreference(login.getString(R.string.preferences_advanced_log_filtering_key)).performClick();
        // The log screen is built from the intent that the login row started, so it receives the
        // same extras.
        LogSettingsActivity activity = Robolectric.buildActivity(LogSettingsActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = activity.findViewById(R.id.filters);
        View stats = null;
        // stats stays null when no row has the title "Stats/Analytics", and the click below then
        // throws.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("Stats/Analytics".contentEquals(((TextView) row.findViewById(R.id.title)).getText())) stats = row;
        }
        try {
            // Tracking is off during the check; the expected log line begins "Analytics event that
            // would".
            StatTracker.getInstance().setTracking(false);
            stats.findViewById(R.id.content).performClick();
            assertTrue(((CompoundButton) stats.findViewById(R.id.toggle)).isChecked());
            // Logger.init runs as at app start, so the check covers the saved filter being read
            // again.
            Logger.init(activity);
            StatTracker.track("settings", "log");
            assertTrue(ShadowLog.getLogsForTag("StatTracker").stream().anyMatch(log -> log.msg.startsWith("Analytics event that would")));

            stats.findViewById(R.id.content).performClick();
            // Clears the log so the emptiness check only sees output from the next track call.
            ShadowLog.clear();
            StatTracker.track("settings", "log");
            assertTrue(ShadowLog.getLogsForTag("StatTracker").isEmpty());
        } finally {
            StatTracker.getInstance().setTracking(true);
        }
    }
}
