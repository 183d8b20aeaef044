package com.dordavio.blueprint.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.tools.SignedInStandIn;
import com.dordavio.blueprint.web.WebViewActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each settings screen opens; the developer settings switch the API address; the privacy screen's
 * rows open the service network's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin();
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("skipLru", true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(type.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test public void settings() { open(SettingsActivity.class); }
    @Test public void advanced() { open(AdvancedSettingsActivity.class); }
    /** Picks entry {@code index} in the dialog that a click on the preference opens, and saves. */
    private static void choose(PreferenceFragmentCompat fragment, int key, int index) {
        fragment.findPreference(fragment.getString(key)).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginSettingsSwitchTheApiAndBrokerAddresses() {
        LoginSettingsActivity activity = open(LoginSettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.container);

        choose(fragment, R.string.preferences_login_api_env_key, 1);
        assertEquals("https://apistaging.service.example", EndpointHelper.getEnvironment(activity, "https://coreapi.service.example"));
        assertEquals("apistaging.service.example",
                fragment.findPreference(activity.getString(R.string.preferences_login_api_env_key)).getSummary());

        choose(fragment, R.string.preferences_login_mqtt_env_key, 5);
        assertEquals("mqtt-staging.service.example", SettingsHelper.getMqttEnvironment(activity));
    }
    /** With the service network's addresses, the privacy and terms rows open their pages in the app's web screen. */
    @Test
    public void privacyAndTermsOpenTheirPages() throws Exception {
        SignedInStandIn api = new SignedInStandIn(db -> { });
        try {
            SignedInStandIn.await(PowerCore.apiClient().getServiceNetwork());
            PrivacyLicensesActivity activity = Robolectric.buildActivity(PrivacyLicensesActivity.class).setup().visible().get();
            RecyclerView rows = activity.findViewById(R.id.items);
            List<String> opened = new ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) {
                rows.getChildAt(i).performClick();
                opened.add(shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
            }
            assertEquals(Arrays.asList("https://account.service.example/privacy", "https://account.service.example/terms"), opened);
        } finally {
            api.server.stop();
        }
    }
    @Test public void flags() { open(FeatureToggleFlagsActivity.class); }
    @Test public void cache() { open(CacheViewerActivity.class); }
    @Test public void log() { open(LogSettingsActivity.class); }
}
