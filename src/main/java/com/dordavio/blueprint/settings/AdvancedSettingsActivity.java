/*
 * Hosts a screen of advanced and troubleshooting options: the activity sets up a toolbar whose
 * back arrow finishes it, then places AdvancedFragment in its container. The fragment inflates its
 * preferences from XML, keeps each one in a field, seeds switch states from SettingsHelper's
 * shared preferences, JodaCycle and the StatTracker singleton, and registers itself as both change
 * and click listener. Change events go by reference comparison to small handlers that write one
 * key or toggle a subsystem. Click events open editing dialogs, build and share a diagnostic
 * attachment, or launch other tool activities. The string constants on the fragment are the
 * preference keys those handlers read and write.
 */
package com.dordavio.blueprint.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.SystemUtil;
import com.dordavio.blueprint.cycles.JodaCycle;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.files.File;
import com.dordavio.blueprint.mqtt.energybridge.os.EbOS;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.rewrite.StubKt;
import com.dordavio.blueprint.security.EncoderOperations;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.cache.CacheViewerActivity;
import com.dordavio.blueprint.tools.exporter.view.UsageDataExporterActivity;
import com.dordavio.blueprint.tools.help.HelpCenterAttachment;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.dialog.NamingDialog;
import com.dordavio.blueprint.widgetsnew.widget.preference.PreferenceCategory;
import com.dordavio.blueprint.widgetsnew.widget.preference.SwitchPreferenceCompat;

import java.util.Locale;

import kotlin.text.StringsKt;

public class AdvancedSettingsActivity extends CustomerAwareActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Toolbar toolbar = findViewById(com.dteenergy.insight.R.id.toolbar);
        toolbar.setTitle("Advanced Settings");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener(v -> finish());

        // A new fragment is created on every onCreate; replace() rather than add() means a
        // fragment restored after recreation is swapped out instead of stacked under the new one.
        AdvancedFragment fragment = AdvancedFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * The single listener for every preference it looks up, so onPreferenceChange and
     * onPreferenceClick must each have a branch comparing against the matching field; a registered
     * preference with no branch falls through to return false.
     */
    public static class AdvancedFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
        private Preference mBillPayCredPref;
        private Preference mBleScannerPref;
        private Preference mCachePref;
        private SwitchPreferenceCompat mDemandNotificationPref;
        private SwitchPreferenceCompat mBillingCyclesPref;
        private SwitchPreferenceCompat mEnableAnalyticsPref;
        private SwitchPreferenceCompat mToastAnalyticsEventsPref;
        private Preference mExportQaInfoPref;
        private Preference mEnergyDialScalePref;
        private SwitchPreferenceCompat mEnergyDialScaleEnablePref;
        private Preference mExportUsageDataPref;
        private Preference mLogPref;
        private SwitchPreferenceCompat mDeviceManagerOnCountRespectControlPref;
        private SwitchPreferenceCompat mToastMqttErrorsPref;

        /**
         * Wraps the same SharedPreferences that the handlers edit through SettingsHelper, and is
         * assigned only in onCreatePreferences, so the click dialogs that read it depend on that
         * having run.
         */
        private RxSharedPreferences mRxPrefs;

        public static AdvancedFragment newInstance() {
            return new AdvancedFragment();
        }

        /**
         * Keys under which the handlers below store values; renaming one leaves values already
         * saved under the old name unread. The two bill-pay keys hold text passed through
         * EncoderOperations, not the typed text.
         */
        public static final String BILL_PAY_USER_NAME = "bill_pay_user";
        public static final String BILL_PAY_PASSWORD = "bill_pay_password";
        public static final String NEW_UI_DEMAND_NOTIFY = "new_ui_demand_notify";
        public static final String MY_DEVICES_ON_CT_RESPECT_CONTROL = "on_count_respect_control";
        public static final String TOAST_MQTT_ERRORS = "toast_mqtt_errors";
        public static final String USER_SET_SCALE = "user_set_scale";
        public static final String USER_SET_SCALE_ENABLED = "user_set_scale_enabled";

        @Override
        public void onCreatePreferences(Bundle bundle, String s) {
            // Must run before any findPreference call; each lookup below expects its key in this
            // XML, and a missing key yields null so the following setter call throws.
            addPreferencesFromResource(R.xml.advanced_settings);

            mRxPrefs = RxSharedPreferences.create(SettingsHelper.getPreferences(getContext()));

            mBillPayCredPref = findPreference(getString(R.string.preferences_bill_pay_credentials_key));
            // The summary resource is a format string whose placeholder receives the app name.
            mBillPayCredPref.setSummary(String.format(Locale.getDefault(), getString(R.string.preferences_bill_pay_credentials_summary), getString(R.string.app_name)));
            mBillPayCredPref.setOnPreferenceClickListener(this);

            mBleScannerPref = findPreference(getString(R.string.preferences_ble_scanner_key));
            mBleScannerPref.setOnPreferenceClickListener(this);

            mCachePref = findPreference(getString(R.string.preferences_cache_view_key));
            mCachePref.setOnPreferenceClickListener(this);

            PreferenceCategory troubleshootingCategory = (PreferenceCategory) findPreference(getString(R.string.preferences_category_troubleshooting));

            mLogPref = findPreference(getString(R.string.preferences_advanced_log_filtering_key));
            mLogPref.setOnPreferenceClickListener(this);

            mExportQaInfoPref = findPreference(getString(R.string.preferences_export_qa_data_key));
            mExportQaInfoPref.setOnPreferenceClickListener(this);

            mExportUsageDataPref = findPreference(getString(R.string.preferences_export_usage_data_key));
            mExportUsageDataPref.setOnPreferenceClickListener(this);

            mToastMqttErrorsPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_toast_mqtt_errors_key));
            mToastMqttErrorsPref.setOnPreferenceChangeListener(this);

            PreferenceCategory betaCategory = (PreferenceCategory) findPreference(getString(R.string.preferences_category_beta));

            mDemandNotificationPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_new_ui_demand_notify_key));
            mDemandNotificationPref.setOnPreferenceChangeListener(this);

            mDeviceManagerOnCountRespectControlPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_my_devices_savings_opp_on_count_key));
            mDeviceManagerOnCountRespectControlPref.setOnPreferenceChangeListener(this);

            mBillingCyclesPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_enable_billing_cycles_key));
            mBillingCyclesPref.setOnPreferenceChangeListener(this);

            mEnableAnalyticsPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_enable_analytics_key));
            mEnableAnalyticsPref.setOnPreferenceChangeListener(this);
            mToastAnalyticsEventsPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_enable_toast_analytics_key));
            mToastAnalyticsEventsPref.setOnPreferenceChangeListener(this);

            // The billing-cycle switch is removed from the beta category only when
            // JodaCycle.cyclesFor returns false for both meter types; for example hasElec false
            // and hasGas true makes the condition false, so the switch stays.
            boolean hasElec = JodaCycle.cyclesFor(Type.ELECTRIC_METER_AMI);
            boolean hasGas = JodaCycle.cyclesFor(Type.GAS_METER_AMI);
            removePreferenceIfConditionMet(betaCategory, mBillingCyclesPref, !(hasElec || hasGas));

            mEnergyDialScaleEnablePref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_elec_usage_dial_scale_enable_key));
            mEnergyDialScaleEnablePref.setOnPreferenceChangeListener(this);

            mEnergyDialScalePref = findPreference(getString(R.string.preferences_elec_usage_dial_scale_key));
            mEnergyDialScalePref.setOnPreferenceClickListener(this);

            // Stored flags read here default to false when never written, so on a fresh install
            // those switches start off; the billing-cycle and analytics switches instead mirror
            // JodaCycle and StatTracker.
            if (mRxPrefs != null) {
                mDemandNotificationPref.setChecked(mRxPrefs.getBoolean(NEW_UI_DEMAND_NOTIFY, false).get());
                mToastMqttErrorsPref.setChecked(mRxPrefs.getBoolean(TOAST_MQTT_ERRORS, false).get());
                mBillingCyclesPref.setChecked(JodaCycle.isEnabled());
                boolean enabled = mRxPrefs.getBoolean(USER_SET_SCALE_ENABLED, false).get();
                mEnergyDialScaleEnablePref.setChecked(enabled);
                // The scale entry is usable only while the customization switch is on, the same
                // rule onEnergyScaleCustomizationPrefChanged applies on later toggles.
                mEnergyDialScalePref.setEnabled(enabled);
                mDeviceManagerOnCountRespectControlPref.setChecked(mRxPrefs.getBoolean(MY_DEVICES_ON_CT_RESPECT_CONTROL, false).get());
                mEnableAnalyticsPref.setChecked(StatTracker.getInstance().isTracking());
                // While tracking is off the toast-events switch is disabled and shown unchecked,
                // whatever shouldToast() returns.
                mToastAnalyticsEventsPref.setEnabled(StatTracker.getInstance().isTracking());
                mToastAnalyticsEventsPref.setChecked(StatTracker.getInstance().isTracking() && StatTracker.getInstance().shouldToast());
            }
        }

        /**
         * Each branch casts newValue to boolean, which holds because only switch preferences
         * register for change events here. Returning true accepts the new state; an unmatched
         * preference returns false, rejecting the change.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference == mDemandNotificationPref) {
                return onDemandNotifyChanged((boolean) newValue);
            } else if (preference == mToastMqttErrorsPref) {
                return onMqttToastPrefChanged((boolean) newValue);
            } else if (preference == mBillingCyclesPref) {
                return onBillingCyclesPrefChanged((boolean)newValue);
            } else if (preference == mEnableAnalyticsPref) {
                return onAnalyticsEnablePrefChanged((boolean)newValue);
            } else if (preference == mToastAnalyticsEventsPref) {
                return onToastAnalyticsPrefChanged((boolean)newValue);
            } else if (preference == mEnergyDialScaleEnablePref) {
                return onEnergyScaleCustomizationPrefChanged((boolean)newValue);
            } else if (preference == mDeviceManagerOnCountRespectControlPref) {
                return onMyDevicesRespectControlPrefChanged((boolean)newValue);
            }
            return false;
        }

        /**
         * Stores the flag under TOAST_MQTT_ERRORS, the key onCreatePreferences reads back to seed
         * this switch on the next visit.
         */
        private boolean onMqttToastPrefChanged(Boolean newValue) {
            SettingsHelper.getPreferences(getContext()).edit()
                    .putBoolean(TOAST_MQTT_ERRORS, newValue)
                    .apply();
            return true;
        }

        private boolean onDemandNotifyChanged(boolean enabled) {
            // Enabling also records an experimental analytics event and sets a tracked flag; that
            // flag is set on every enable and never cleared here, while disabling only updates
            // NEW_UI_DEMAND_NOTIFY.
            if (enabled) {
                StatTracker.track("experimental", "demand_badge_enabled");
                SettingsHelper.getPreferences(getContext()).edit()
                        .putBoolean("tracked_demand_badge_enabled", true)
                        .apply();
            }

            SettingsHelper.getPreferences(getContext()).edit()
                    .putBoolean(NEW_UI_DEMAND_NOTIFY, enabled)
                    .apply();
            return true;
        }

        /**
         * No preference key is written; JodaCycle holds this state itself, and onCreatePreferences
         * reads it back through JodaCycle.isEnabled().
         */
        private boolean onBillingCyclesPrefChanged(boolean enabled) {
            if (enabled) {
                JodaCycle.enable();
            } else {
                JodaCycle.disable();
            }
            return true;
        }

        private boolean onToastAnalyticsPrefChanged(boolean enabled) {
            StatTracker.getInstance().setToast(enabled);
            return true;
        }

        /**
         * Turning analytics off first forces the toast-events switch off in both the screen and
         * StatTracker, so it cannot stay checked while disabled. Turning analytics on only
         * re-enables that switch and leaves it unchecked, so toasts need a separate opt-in.
         */
        private boolean onAnalyticsEnablePrefChanged(boolean enabled) {
            if (!enabled) {
                mToastAnalyticsEventsPref.setChecked(false);
                onToastAnalyticsPrefChanged(false);
            }
            mToastAnalyticsEventsPref.setEnabled(enabled);
            StatTracker.getInstance().setTracking(enabled);
            return true;
        }

        private boolean onMyDevicesRespectControlPrefChanged(boolean enabled) {
            SettingsHelper.getPreferences(getContext())
                    .edit()
                    .putBoolean(MY_DEVICES_ON_CT_RESPECT_CONTROL, enabled)
                    .apply();
            return true;
        }

        /**
         * Persists the toggle and enables or disables the scale entry at once; a saved scale value
         * is kept when customization is turned off.
         */
        private boolean onEnergyScaleCustomizationPrefChanged(boolean enabled) {
            SettingsHelper.getPreferences(getContext())
                    .edit()
                    .putBoolean(USER_SET_SCALE_ENABLED, enabled)
                    .apply();
            mEnergyDialScalePref.setEnabled(enabled);
            return true;
        }

        /**
         * Reached only from the scale dialog after a successful parse, and stores the int exactly
         * as parsed.
         */
        private void onEnergyScaleChanged(int newScale) {
            SettingsHelper.getPreferences(getContext())
                    .edit()
                    .putInt(USER_SET_SCALE, newScale)
                    .apply();
        }

        /**
         * Each recognized preference returns true to mark the click as handled; anything else
         * returns false.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference == mBillPayCredPref) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Alert);
                builder.setTitle(Section.BILL_PAY.getNameResource());
                builder.setMessage("Enter your credentials for your Bill Pay login (if they differ from app).");
                // Clear removes both stored credentials in one edit, so neither is left behind
                // without the other.
                builder.setNeutralButton("Clear", (dialog, which) -> SettingsHelper.getPreferences(getContext())
                        .edit()
                        .remove(BILL_PAY_USER_NAME)
                        .remove(BILL_PAY_PASSWORD)
                        .apply());
                builder.setNegativeButton(android.R.string.cancel, null);
                // Inflated without a parent; the dialog attaches the view through setView below.
                View content = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_credentials, null);

                final EditText usernameText = (EditText) content.findViewById(R.id.login_username);
                // Each value is read twice, first with a null default to detect absence and then
                // with an empty default for decoding, so nothing is decoded when no value was
                // saved.
                if (mRxPrefs.getString(BILL_PAY_USER_NAME, null).get() != null) {
                    usernameText.setText(EncoderOperations.decodeToString(mRxPrefs.getString(BILL_PAY_USER_NAME, "").get().getBytes()));
                }

                final EditText passwordText = (EditText) content.findViewById(com.dteenergy.insight.R.id.login_password);
                if (mRxPrefs.getString(BILL_PAY_PASSWORD, null).get() != null) {
                    passwordText.setText(EncoderOperations.decodeToString(mRxPrefs.getString(BILL_PAY_PASSWORD, "").get().getBytes()));
                }
                builder.setView(content);

                // Save encodes both fields before writing, the reverse of the decode above; empty
                // fields are stored as encoded empty strings rather than removed.
                builder.setPositiveButton("Save", (dialog, which) -> {
                    String username = usernameText.getText().toString();
                    String password = passwordText.getText().toString();

                    SettingsHelper.getPreferences(getContext()).edit()
                            .putString(BILL_PAY_USER_NAME, EncoderOperations.encodeToString(username.getBytes()))
                            .putString(BILL_PAY_PASSWORD, EncoderOperations.encodeToString(password.getBytes()))
                            .apply();

                    Toast.makeText(getContext(), "Credentials saved", Toast.LENGTH_SHORT).show();
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                // Runs after show() because an AlertDialog creates its buttons only once it is
                // shown.
                Extensions.alertDialogButtonsToSpec(dialog);

                return true;
            } else if (preference == mBleScannerPref) {
                Intent intent = new Intent(getContext(), EbSetupActivity.class);
                // The SCANNER reason goes in as an extra under reason_for_setup for
                // EbSetupActivity to read.
                intent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.SCANNER);
                startActivity(intent);
                return true;
            } else if (preference == mLogPref) {
                Intent intent = new Intent(getContext(), LogSettingsActivity.class);
                startActivity(intent);
                return true;
            } else if (preference == mExportQaInfoPref) {
                // Collects app, platform, build and device details for the attachment; it is
                // written to disk before being shared.
                HelpCenterAttachment.Builder builder = new HelpCenterAttachment.Builder()
                        .setFileName(File.QA_DUMP_FILE.getName())
                        .setServiceNetwork(StubKt.SERVICE_NETWORK_ID)
                        .setAppVersion(BuildConfig.VERSION_NAME)
                        .setPlatformVersion(SystemUtil.getPlatformVersion())
                        .setBuildDisplayId(SystemUtil.getBuildDisplayId())
                        .setDeviceModel(SystemUtil.getDeviceModel());

                // Nucleus and EbOS versions and the serial number are added only when an
                // EnergyBridge is present; the broker UUID also requires MqttManager to report
                // one.
                if (DordavioApp.getEnergyBridge() != null) {
                    EnergyBridge energyBridge = DordavioApp.getEnergyBridge();
                    builder.setNucleusVersion(Nucleus.getInstance().getVersion().toString());
                    builder.setEbOsVersion(EbOS.getInstance().getVersion().toString());
                    builder.setSerialNumber(energyBridge.getSerialNumber());
                    if (MqttManager.sharedManager().getBrokerUuid() != null) {
                        builder.setUuid(MqttManager.sharedManager().getBrokerUuid());
                    }
                }

                HelpCenterAttachment attachment = builder.build();
                attachment.saveToDisk();
                attachment.share(getContext());

                return true;
            } else if (preference == mExportUsageDataPref) {
                Intent intent = new Intent(getContext(), UsageDataExporterActivity.class);
                startActivity(intent);
                return true;
            } else if (preference == mCachePref) {
                Intent intent = new Intent(getContext(), CacheViewerActivity.class);
                startActivity(intent);
                return true;
            } else if (preference == mEnergyDialScalePref) {
                // Save parses the text as an int. The text callback is given a predicate true only
                // for non-blank text, and number input with DigitsKeyListener(false, false) allows
                // only unsigned digits, so a parse can still fail on an oversized value such as
                // 3000000000, which shows Invalid scale and saves nothing.
                NamingDialog dialog = new NamingDialog(getContext());
                dialog.setTitle("EnergyDial Scale customization");
                dialog.setMessage("Enter your desired scale (in watts) for the EnergyDial, ignoring the calculated value based on the 7 day's usage prior to the day.");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.save), (dialog1, which) -> {
                    try {
                        onEnergyScaleChanged(Integer.parseInt(dialog.getDisplayedText()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), "Invalid scale", Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), (dialog1, which) -> dialog1.dismiss());
                dialog.setTxtCallback(value -> !StringsKt.isBlank(value));
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setDigitsKeyListener(new DigitsKeyListener(false, false));

                if (mRxPrefs != null) {
                    // -1 marks no saved scale and leaves the field empty; digits-only input cannot
                    // store -1, so a prefilled value is always one saved earlier.
                    int currentValue = mRxPrefs.getInteger(USER_SET_SCALE, -1).get();
                    if (currentValue != -1) {
                        dialog.setDisplayedText(String.valueOf(currentValue));
                    }
                }

                dialog.show();
                return true;
            }
            return false;
        }
    }
}
