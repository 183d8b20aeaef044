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

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.helpers.EndpointHelper;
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

/**
 * Each settings screen opens; the developer settings switch the API address.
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
    @Test public void privacy() { open(PrivacyLicensesActivity.class); }
    @Test public void flags() { open(FeatureToggleFlagsActivity.class); }
    @Test public void cache() { open(CacheViewerActivity.class); }
    @Test public void log() { open(LogSettingsActivity.class); }
}
