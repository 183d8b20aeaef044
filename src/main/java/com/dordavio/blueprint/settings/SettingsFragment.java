/*
 * Builds the main settings screen from an XML preference resource and wires clicks for the tools,
 * about, legal and notification entries. Entries meant for development are hidden unless
 * SettingsHelper allows them. Each non-empty notification group from NotificationCenter gets a
 * preference that is added at runtime and tracked in a map keyed by group. The map lets later
 * refreshes update an entry's "enabled" summary rather than add it again, for example after the
 * notification settings activity returns with request code 19. A single onPreferenceClick picks
 * the action by comparing the clicked object with the stored preference fields.
 */
package com.dordavio.blueprint.settings;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.appstate.AppState;
import com.dordavio.blueprint.commons.logger.Log;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.domain.customer.settings.SettingsGroup;
import com.dordavio.blueprint.domain.customer.settings.notifications.NotificationPreferences;
import com.dordavio.blueprint.domain.customer.settings.notifications.TestNotificationUpdate;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.network.NetworkFeatureConfigWrapper;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.notifications.NotificationCenter;
import com.dordavio.blueprint.settings.notifications.NotificationSettingsActivity;
import com.dordavio.blueprint.tools.FeatureToggleFlagsActivity;
import com.dordavio.blueprint.tools.PrivacyLicensesActivity;
import com.dordavio.blueprint.tools.gcm.notification.EventType;
import com.dordavio.blueprint.util.GmsHelper;
import com.dordavio.blueprint.util.SettingsHelper;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import java8.util.stream.StreamSupport;

import rx.android.schedulers.AndroidSchedulers;

public class SettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceClickListener {

    /**
     * Passed to startActivityForResult for a notification group, and matched in onActivityResult
     * to rebuild the group summaries.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 19;

    private static final String EVENT_TAG = "Settings";
    private static final String LOG_TAG = SettingsFragment.class.getSimpleName();

    /**
     * Replaced on every setupNotificationPrefs call with NotificationCenter's current notification
     * preferences; may be null, which skips the group entries.
     */
    NotificationPreferences preferences;
    /**
     * Holds the notifications category, found under the same key as the local category in
     * setupNotificationPrefs.
     */
    PreferenceCategory cache;

    /**
     * Maps each notification group to the preference shown for it; onPreferenceClick searches its
     * values to find which group was tapped.
     */
    private HashMap<SettingsGroup, Preference> mPushNotificationsPrefs;
    private Preference mTestPnPref;
    private Preference mPnTokenPref;
    private Preference mPrivacyPref;
    private Preference mAdvancedPref;
    private Preference mChannelNamePref;
    private Preference resetTutorialsPref;
    private Preference resetEnergyDataPref;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every key looked up below must exist in this resource; otherwise findPreference returns
        // null and the following setter calls throw.
        addPreferencesFromResource(R.xml.main_settings);

        // Must be created before setupNotificationPrefs, whose stream lambda calls get and put on
        // this map.
        mPushNotificationsPrefs = new HashMap<>();

        setupNotificationPrefs();

        PreferenceCategory tools = findPreference(getString(R.string.preferences_category_tools));

        mAdvancedPref = findPreference(getString(R.string.preferences_advanced_key));
        mAdvancedPref.setOnPreferenceClickListener(this);

        resetTutorialsPref = findPreference(getString(R.string.preferences_reset_tutorials_key));
        resetTutorialsPref.setOnPreferenceClickListener(this);

        resetEnergyDataPref = findPreference(getString(R.string.preferences_refresh_energy_data_key));
        resetEnergyDataPref.setOnPreferenceClickListener(this);

        // The condition is true when development features are hidden; the Tools category is
        // checked afterwards so it can be dropped once its entries are gone.
        removePreferenceIfConditionMet(tools, mAdvancedPref, !SettingsHelper.shouldShowDevelopmentFeatures());
        removeCategoryIfEmpty(tools);

        PreferenceCategory about = findPreference(getString(R.string.preferences_category_about));

        Preference buildNumPref = findPreference(getString(R.string.preferences_build_date_key));
        buildNumPref.setSummary("");

        Preference versionNamePref = findPreference(getString(R.string.preferences_version_name_key));
        versionNamePref.setSummary(BuildConfig.VERSION_NAME);

        Preference apiEnvironmentPref = findPreference(getString(R.string.preferences_api_env_key));
        try {
            URI uri = new URI(PowerCore.apiClient().getHostName());
            apiEnvironmentPref.setSummary(uri.getHost());
        } catch (URISyntaxException e) {
            apiEnvironmentPref.setSummary(PowerCore.apiClient().getHostName());
        }

        removePreferenceIfConditionMet(about, apiEnvironmentPref, !SettingsHelper.shouldShowDevelopmentFeatures());

        Preference loginSnidPref = findPreference(getString(R.string.preferences_login_snid_key));
        // Concatenation turns a service network id of 42 into the summary "ID #42".
        loginSnidPref.setSummary("ID #" + PowerCore.apiClient().getServiceNetworkId());

        removePreferenceIfConditionMet(about, loginSnidPref, !SettingsHelper.shouldShowDevelopmentFeatures());

        mChannelNamePref = findPreference(getString(R.string.preferences_channel_name_key));
        mChannelNamePref.setSummary(ChannelManager.getInstance().getCurrentChannelName());

        // The channel entry opens the feature toggle screen only in development mode; otherwise
        // its listener is cleared so a tap does nothing.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            mChannelNamePref.setOnPreferenceClickListener(this);
        } else {
            mChannelNamePref.setOnPreferenceClickListener(null);
        }

        removePreferenceIfConditionMet(about, mChannelNamePref, !SettingsHelper.shouldShowDevelopmentFeatures());

        PreferenceCategory legal = findPreference(getString(R.string.preferences_category_legal));

        mPrivacyPref = findPreference(getString(R.string.preferences_privacy_and_licenses_key));
        mPrivacyPref.setOnPreferenceClickListener(this);
        // The condition is true when no privacy or related URL is configured.
        removePreferenceIfConditionMet(legal, mPrivacyPref, !NetworkFeatureConfigWrapper.hasPrivacyOrRelatedUrl());
    }

    /**
     * Runs on creation and again after returning from a notification group screen, so it re-reads
     * the preferences and updates summaries each time.
     */
    private void setupNotificationPrefs() {
        preferences = NotificationCenter.getInstance().getNotificationPreferences();

        PreferenceCategory category = findPreference(getString(R.string.preferences_category_notifications));
        cache = findPreference(getString(R.string.preferences_category_notifications));
        // If the test-notification key is missing, findPreference returns null and the listener
        // call throws; the exception is caught and logged so setup continues with mTestPnPref left
        // null.
        try {
            mTestPnPref = findPreference(getString(R.string.preferences_test_pn_key));
            mTestPnPref.setOnPreferenceClickListener(this);
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
        }
        // Group entries appear only when the NotificationPreferences feature is enabled for the
        // channel and the sections list exists; groups with no groupings or no settings are
        // filtered out.
        if (ChannelManager.getInstance().isFeatureEnabled(Feature.NotificationPreferences)) {
            if (preferences != null && preferences.getSections() != null) {
                // One preference per non-empty group, reused across refreshes
                StreamSupport.stream(preferences.getSections())
                    .filter(x -> x.getGroupings() != null && x.getGroupings().size() > 0)
                    .filter(x -> x.getSettingsCount() > 0)
                    .forEach(x -> {
                        // A new preference is made only when the map has none for this group. When
                        // setup runs again, an existing entry is reused only if the map lookup
                        // matches the group, and its summary is overwritten.
                        Preference pref = mPushNotificationsPrefs.get(x);
                        if (pref == null) {
                            // The app's own Preference widget, created with the preference
                            // screen's context; key and title both come from the group title, and
                            // its order comes from the group.
                            pref = new com.dordavio.blueprint.widgetsnew.widget.preference.Preference(getPreferenceScreen().getContext());
                            pref.setKey(x.getTitle());
                            pref.setTitle(x.getTitle());
                            pref.setOrder(x.getOrder());
                            pref.setOnPreferenceClickListener(this);
                            category.addPreference(pref);
                        }
                        // Summary counts enabled settings against the total, so 3 of 5 gives "3/5
                        // enabled".
                        pref.setSummary(x.getEnabledCount() + "/" + x.getSettingsCount() + " enabled");
                        mPushNotificationsPrefs.put(x, pref);
                    });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any result code, including a cancelled one, since the group screen may
        // have changed settings before returning.
        if (requestCode == NOTIFICATION_REQUEST_CODE) {
            setupNotificationPrefs();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        FragmentActivity activity = getActivity();
        // A one-element array so the lambda below can set the flag, because captured locals must
        // be effectively final.
        final boolean[] result = {false};
        if (activity != null) {
            activity.getSupportFragmentManager();
            if (preference == resetTutorialsPref) {
                showResetTutorialDialog();
                return true;
            } else if (preference == resetEnergyDataPref) {
                showResetEnergyDataDialog();
                return true;
            } else if (preference == mPrivacyPref) {
                Intent intent = new Intent(getContext(), PrivacyLicensesActivity.class);
                startActivity(intent);
                return true;
            } else if (preference == mAdvancedPref) {
                Intent intent = new Intent(getContext(), AdvancedSettingsActivity.class);
                startActivity(intent);
                return true;
            } else if (preference == mChannelNamePref) {
                Intent intent = new Intent(getContext(), FeatureToggleFlagsActivity.class);
                startActivity(intent);
                return true;
            } else if (preference == mTestPnPref) {
                runTestNotification();
                return true;
            } else if (preference == mPnTokenPref) {
                ViewExtensions.copyTextToClipboard(getActivity(), AppState.deviceToken, "text", "token", true);
                return true;
            } else if (mPushNotificationsPrefs != null) {
                // Scans every group entry for the one whose preference was tapped, passes its
                // group as the "settings_group" extra and starts the screen for a result. The cast
                // needs SettingsGroup to be Serializable at runtime.
                StreamSupport.stream(mPushNotificationsPrefs.entrySet()).forEach(s -> {
                    if (s.getValue() == preference) {
                        Intent intent = new Intent(getContext(), NotificationSettingsActivity.class);
                        intent.putExtra("settings_group", (Serializable) s.getKey());
                        startActivityForResult(intent, NOTIFICATION_REQUEST_CODE);
                        result[0] = true;
                    }
                });

                if (result[0]) return true;
            }
        }
        return false;
    }

    /**
     * Returns without doing anything when the fragment has no context; the inflated layout
     * supplies its own buttons, both of which dismiss the dialog.
     */
    private void showResetTutorialDialog() {
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Alert);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_reset_tutorials, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        TextView positiveCTA = dialogView.findViewById(R.id.textPositiveCTA);
        TextView negativeCTA = dialogView.findViewById(R.id.textNegativeCTA);

        positiveCTA.setOnClickListener(v -> {
            // Resets the tooltips through the app's non-volatile shared preferences before the
            // dialog closes.
            DordavioApp.getNonVolatileSharedPref().resetToolTips(getContext());
            if (dialog.isShowing())
                dialog.dismiss();
        });
        negativeCTA.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }

    /**
     * Reuses the reset-tutorials layout and replaces its title, body and positive button text with
     * the energy-data strings.
     */
    private void showResetEnergyDataDialog() {
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Alert);
        ConstraintLayout dialogLayout = (ConstraintLayout) getLayoutInflater().inflate(R.layout.dialog_reset_tutorials, null);
        builder.setView(dialogLayout);
        AlertDialog dialog = builder.create();

        TextView descTextView = dialogLayout.findViewById(R.id.textWelcomeMessageDescription);
        TextView titleTextView = dialogLayout.findViewById(R.id.textWelcomeMessageTitle);

        TextView positiveCTA = dialogLayout.findViewById(R.id.textPositiveCTA);
        TextView negativeCTA = dialogLayout.findViewById(R.id.textNegativeCTA);
        titleTextView.setText(R.string.reset_energy_data_title);
        descTextView.setText(R.string.reset_energy_data_body);
        positiveCTA.setText(R.string.preferences_refresh_energy_data);

        // The host activity is cast to SettingsActivity to reach the usage repository. Clearing
        // runs on the RxJava 2 io scheduler and is not tracked, so the dialog closes at once, and
        // a failure is only logged.
        positiveCTA.setOnClickListener(v -> {
            ((SettingsActivity) requireActivity()).getUsageRepository().clearUsageData().subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> Log.e(LOG_TAG, "Clearing usage data failed: " + throwable));
            if (dialog.isShowing())
                dialog.dismiss();
        });
        negativeCTA.setOnClickListener(v -> {
            if (dialog.isShowing())
                dialog.dismiss();
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }

    /**
     * The positive button opens the system notification settings for the MESSAGE_ONLY event type;
     * cancel just closes.
     */
    private void showNotificationsDisabledDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert);
            builder.setTitle(R.string.enable_notification_title);
            builder.setMessage(R.string.enable_notification_message);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(R.string.enable, (dialogInterface, i) -> GmsHelper.launchNotificationSettingsForType(getActivity(), EventType.MESSAGE_ONLY));
            AlertDialog dialog = builder.create();

            dialog.show();

            // Called after show(), because an AlertDialog creates its buttons only when it is
            // shown.
            Extensions.alertDialogButtonsToSpec(dialog);
        }
    }

    /**
     * Shows the disabled-notifications dialog instead of sending when MESSAGE_ONLY notifications
     * are off for the app.
     */
    private void runTestNotification() {
        if (!GmsHelper.areNotificationsEnabledForType(AppState.context, EventType.MESSAGE_ONLY)) {
            showNotificationsDisabledDialog();
            return;
        }

        // Builds a test update and sends it to the notifications API using RxJava 1 schedulers,
        // unlike the RxJava 2 ones in the energy-data dialog. Errors are printed and then turned
        // into completion, so both subscribe callbacks ignore the outcome.
        TestNotificationUpdate.generate()
            .flatMap(PowerCore.apiClient().notifications()::test)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toCompletable()
            .doOnError(Throwable::printStackTrace)
            .onErrorComplete()
            .subscribe(RxHelpers.ignored0(), RxHelpers.ignored());
    }

    @Override
    public String getEventTag() {
        // Returns the constant "Settings" tag for this screen.
        return EVENT_TAG;
    }
}
