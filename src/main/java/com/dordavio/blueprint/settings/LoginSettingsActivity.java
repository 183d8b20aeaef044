/*
 * Builds a developer settings screen. It lets the user switch the API host, the service network ID
 * and the MQTT broker host, toggle QA autofill, open log filtering, and export a QA data
 * attachment. The activity only hosts a preference fragment. The fragment looks up its rows after
 * inflating the XML, registers itself as their click and change listener, and routes events by
 * comparing preference references. Selection dialogs pass a chosen label to an on…Changed method,
 * which maps it to a host, stores it in the shared API client or settings helper, and refreshes
 * the row summary through the matching show… method.
 */
package com.dordavio.blueprint.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.dordavio.blueprint.BuildConfig;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.utils.SystemUtil;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.files.File;
import com.dordavio.blueprint.mqtt.energybridge.os.EbOS;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.rewrite.StubKt;
import com.dordavio.blueprint.tools.help.HelpCenterAttachment;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.StringSingleChoiceListAdapter;
import com.dordavio.blueprint.widget.dialog.NamingDialog;
import com.dordavio.blueprint.widgetsnew.widget.preference.SwitchPreferenceCompat;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.text.StringsKt;

public class LoginSettingsActivity extends RxAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        Toolbar toolbar = findViewById(com.dteenergy.insight.R.id.toolbar);
        toolbar.setTitle("Login Settings");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        // The back arrow closes the activity rather than navigating up a task stack.
        toolbar.setNavigationOnClickListener(view -> finish());

        LoginSettingsFragment loginSettingsFragment = LoginSettingsFragment.newInstance();
        // replace swaps out whatever fragment already sits in the container, so the screen holds a
        // single settings fragment after this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, loginSettingsFragment).commit();
    }

    /**
     * Preference fragment that acts as both click and change listener for its own rows, so all
     * event routing happens in onPreferenceClick and onPreferenceChange.
     */
    public static class LoginSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

        /**
         * Rows looked up once in onCreatePreferences; the listener methods compare incoming
         * preferences against these by reference to decide what to do.
         */
        private SwitchPreferenceCompat mIncludeQaPref;
        private RxSharedPreferences mRxPrefs;
        private com.dordavio.blueprint.widgetsnew.widget.preference.Preference mApiEnvPref;
        private com.dordavio.blueprint.widgetsnew.widget.preference.Preference mSnidPref;
        private com.dordavio.blueprint.widgetsnew.widget.preference.Preference mMqttEnvPref;
        private com.dordavio.blueprint.widgetsnew.widget.preference.Preference mLogPref;
        private com.dordavio.blueprint.widgetsnew.widget.preference.Preference mExportQaInfoPref;

        public static LoginSettingsFragment newInstance() {
            return new LoginSettingsFragment();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Preferences must be inflated first, because every findPreference below looks up keys
            // defined in this XML and the casts expect those row types.
            addPreferencesFromResource(R.xml.login_settings);

            Context context = getContext();
            SharedPreferences preferences = SettingsHelper.getPreferences(getContext());
            // Wraps the same shared preferences the helper returns, so the initial QA read at the
            // end of this method and the writes in onIncludeQaChanged see one store.
            mRxPrefs = RxSharedPreferences.create(preferences);

            // include qa info
            mIncludeQaPref = (SwitchPreferenceCompat) findPreference(getString(R.string.preferences_login_qa_autofill_key));
            mIncludeQaPref.setOnPreferenceChangeListener(this);

            // api environment
            mApiEnvPref = (com.dordavio.blueprint.widgetsnew.widget.preference.Preference) findPreference(getString(R.string.preferences_login_api_env_key));
            mApiEnvPref.setOnPreferenceClickListener(this);
            showApiEnv();

            mSnidPref = (com.dordavio.blueprint.widgetsnew.widget.preference.Preference) findPreference(getString(R.string.preferences_login_snid_key));
            mSnidPref.setOnPreferenceClickListener(this);
            showSnid();

            // MQTT environment
            mMqttEnvPref = (com.dordavio.blueprint.widgetsnew.widget.preference.Preference) findPreference(getString(R.string.preferences_login_mqtt_env_key));
            mMqttEnvPref.setOnPreferenceClickListener(this);
            // The summary shows the stored broker host, such as mqtt.service.example, not the
            // short label used in the selection dialog.
            mMqttEnvPref.setSummary(SettingsHelper.getMqttEnvironment(context));

            mLogPref = (com.dordavio.blueprint.widgetsnew.widget.preference.Preference) findPreference(getString(R.string.preferences_advanced_log_filtering_key));
            mLogPref.setOnPreferenceClickListener(this);

            mExportQaInfoPref = (com.dordavio.blueprint.widgetsnew.widget.preference.Preference) findPreference(getString(R.string.preferences_export_qa_data_key));
            mExportQaInfoPref.setOnPreferenceClickListener(this);

            // system
            findPreference(getString(R.string.preferences_build_date_key)).setSummary("");
            // The build date row gets an empty summary, while the version row shows the running
            // build's version name.
            findPreference(getString(R.string.preferences_version_name_key)).setSummary(BuildConfig.VERSION_NAME);

            // update preferences to current values
            onIncludeQaChanged(mRxPrefs.getBoolean("include_qa_autofill", false).get());
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference == mIncludeQaPref) {
                return onIncludeQaChanged((Boolean) newValue);
            }
            return false;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference == mApiEnvPref) {
                showApiSelectionDialog();
                return true;
            }
            else if (preference == mSnidPref) {
                showServiceNetworkIdSelectionDialog();
                return true;
            }
            else if (preference == mMqttEnvPref) {
                showMqttEnvironmentSelectionDialog();
                return true;
            }
            else if (preference == mLogPref) {
                startActivity(new Intent(getContext(), LogSettingsActivity.class));
                return true;
            }
            else if (preference == mExportQaInfoPref) {
                // The service network sent here is a fixed value, not read from the client; the
                // app version is the running build's.
                HelpCenterAttachment.Builder builder = new HelpCenterAttachment.Builder()
                        .setFileName(File.QA_DUMP_FILE.getName())
                        .setServiceNetwork(StubKt.SERVICE_NETWORK_ID)
                        .setAppVersion(BuildConfig.VERSION_NAME)
                        .setPlatformVersion(SystemUtil.getPlatformVersion())
                        .setBuildDisplayId(SystemUtil.getBuildDisplayId())
                        .setDeviceModel(SystemUtil.getDeviceModel());

                // Device fields are added only when the app holds an energy bridge; without one
                // the attachment carries just app and platform details.
                if (DordavioApp.getEnergyBridge() != null) {
                    EnergyBridge eb = DordavioApp.getEnergyBridge();

                    builder.setNucleusVersion(Nucleus.getInstance().getVersion().toString());
                    builder.setEbOsVersion(EbOS.getInstance().getVersion().toString());
                    builder.setSerialNumber(eb.getSerialNumber());

                    // The broker UUID is set only when the MQTT manager reports one, so a missing
                    // UUID leaves that field unset.
                    if (MqttManager.sharedManager().getBrokerUuid() != null) {
                        builder.setUuid(MqttManager.sharedManager().getBrokerUuid());
                    }
                }

                HelpCenterAttachment attachment = builder.build();
                attachment.saveToDisk();
                attachment.share(getContext());
                return true;
            }
            return false;
        }

        /**
         * Persists the flag and mirrors it on the switch; returning true lets the preference
         * framework accept the change as well.
         */
        private boolean onIncludeQaChanged(boolean value) {
            SharedPreferences preferences = SettingsHelper.getPreferences(getContext());
            preferences.edit().putBoolean("include_qa_autofill", value).apply();
            mIncludeQaPref.setChecked(value);
            return true;
        }

        /**
         * Maps a dialog label to a full API base URL by upper-casing it: for example "Staging"
         * becomes STAGING and selects apistaging. Any label other than STAGING, DEV or DEBUGGING
         * falls through to the coreapi host. The URL is set on the shared API client, and then the
         * summary is refreshed.
         */
        private void onPcApiEnvChanged(String env) {
            String newHostName;
            switch (env.toUpperCase()) {
                case "STAGING":
                    newHostName = "https://apistaging.service.example";
                    break;
                case "DEV":
                    newHostName = "https://apidev.service.example";
                    break;
                case "DEBUGGING":
                    newHostName = "https://coreapi-debugging.service.example";
                    break;
                default:
                    newHostName = "https://coreapi.service.example";
                    break;
            }

            PowerCore.apiClient().setHostName(newHostName);
            showApiEnv();
        }

        private void showApiEnv() {
            try {
                URI uri = new URI(PowerCore.apiClient().getHostName());
                mApiEnvPref.setSummary(uri.getHost());
            } catch (URISyntaxException e) {
                mApiEnvPref.setSummary(PowerCore.apiClient().getHostName());
            }
        }

        /**
         * Reads the ID back from the API client, so the summary reflects whatever the client holds
         * after a set or a reset.
         */
        private void showSnid() {
            int snid = PowerCore.apiClient().getServiceNetworkId();
            mSnidPref.setSummary("ID # " + snid);
        }

        private void showMqttEnv() {
            mMqttEnvPref.setSummary(SettingsHelper.getMqttEnvironment(getContext()));
        }

        private void onSnidChanged(int snid) {
            PowerCore.apiClient().setServiceNetworkId(snid);
            showSnid();
        }

        /**
         * Upper-cases the dialog label and maps it to a broker host: for example aws-mqtt-broker
         * becomes AWS-MQTT-BROKER and selects aws-iot-broker.service.example. MQTT and any unknown
         * label both give mqtt.service.example. The host, not the label, is what gets saved.
         */
        private void onMqttEnvChanged(String env) {
            String newHostname;
            switch (env.toUpperCase()) {
                case "STAGING":
                    newHostname = "mqtt-staging.service.example";
                    break;
                case "PENTEST":
                    newHostname = "mqtt-pentest.service.example";
                    break;
                case "MQTTDEV-1":
                    newHostname = "mqttdev-1.service.example";
                    break;
                case "MQTTDEV-2":
                    newHostname = "mqttdev-2.service.example";
                    break;
                case "MQTTDEV-3":
                    newHostname = "mqttdev-3.service.example";
                    break;
                case "AWS-MQTT-BROKER":
                    newHostname = "aws-iot-broker.service.example";
                    break;
                case "MQTT":
                default:
                    newHostname = "mqtt.service.example";
                    break;
            }
            SettingsHelper.saveMqttEnvironment(getContext(), newHostname);
            showMqttEnv();
        }

        /**
         * Offers the build's API environment labels, plus Debugging when the build enables it, and
         * preselects the row matching the current host.
         */
        private void showApiSelectionDialog() {
            List<String> strings = new ArrayList<>(Arrays.asList(BuildConfig.API_ENV));
            if (BuildConfig.COREAPI_DEBUGGING)
                strings.add("Debugging");
            StringSingleChoiceListAdapter adapter = new StringSingleChoiceListAdapter(getActivity(), strings);

            // A one-element array lets both dialog lambdas share and change the selection: a list
            // click stores the row index, and Save reads it.
            final int[] selectedElementIndex = new int[1];
            String apiEnv = PowerCore.apiClient().getHostName();

            // Normalizes the current host to a canonical URL so the switch below can match it. The
            // debugging test comes before the coreapi test because the debugging URL also contains
            // coreapi.
            if (BuildConfig.COREAPI_DEBUGGING) {
                if (apiEnv.contains("debugging"))
                    apiEnv = "https://coreapi-debugging.service.example";
                else if (apiEnv.contains("coreapi"))
                    apiEnv = "https://coreapi.service.example";
            } else {
                if (apiEnv.contains("coreapi"))
                    apiEnv = "https://coreapi.service.example";
            }

            // Preselection depends on list order: index 3 is the Debugging entry appended above.
            // Any unmatched host, such as the dev host, preselects index 2.
            switch (apiEnv) {
                case "https://coreapi.service.example":
                    selectedElementIndex[0] = 0;
                    break;
                case "https://apistaging.service.example":
                    selectedElementIndex[0] = 1;
                    break;
                case "https://coreapi-debugging.service.example":
                    selectedElementIndex[0] = 3;
                    break;
                default:
                    selectedElementIndex[0] = 2;
                    break;
            }

            // Cancel closes without changes; only Save passes the chosen label to
            // onPcApiEnvChanged.
            new AlertDialog.Builder(getContext())
                    .setTitle("Select an API environment")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setSingleChoiceItems(adapter, selectedElementIndex[0], (dialogInterface, i) -> selectedElementIndex[0] = i)
                    .setPositiveButton(R.string.save, (dialogInterface, i) -> onPcApiEnvChanged(strings.get(selectedElementIndex[0])))
                    .create()
                    .show();
        }

        private void showServiceNetworkIdSelectionDialog() {
            // Nothing happens when the fragment has no context.
            if (getContext() != null) {
                NamingDialog dialog = new NamingDialog(getContext());
                dialog.setTitle("Service Network Selection");
                dialog.setMessage("Enter desired Service Network ID");
                // Save parses the entered text as an int and applies it as the new service network
                // ID, which also refreshes the summary.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save), (d, w) -> {
                    String serviceNetworkId = dialog.getDisplayedText();
                    onSnidChanged(Integer.parseInt(serviceNetworkId));

                    d.dismiss();
                });
                // Reset lets the API client restore its own default ID, then reads that value back
                // so the summary matches.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Reset", (d, w) -> {
                    PowerCore.apiClient().resetServiceNetworkId();
                    onSnidChanged(PowerCore.apiClient().getServiceNetworkId());
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.eb_binding_button_cancel), (d, w) -> d.dismiss());
                // The text callback rejects blank input. Together with the number input type and a
                // digits listener that allows neither sign nor decimal point, entry is limited to
                // unsigned whole numbers.
                dialog.setTxtCallback(text -> !StringsKt.isBlank(text));
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog.setDigitsKeyListener(new DigitsKeyListener(false, false));
                // Prefills the field with the ID the client currently holds.
                dialog.setDisplayedText(String.valueOf(PowerCore.apiClient().getServiceNetworkId()));
                dialog.show();
            }
        }

        /**
         * These short labels feed onMqttEnvChanged, and their order must match the indexes used in
         * the switch below.
         */
        private void showMqttEnvironmentSelectionDialog() {
            List<String> strings = Arrays.asList("mqtt", "mqttdev-1", "mqttdev-2", "mqttdev-3","aws-mqtt-broker", "staging" ,"pentest");
            StringSingleChoiceListAdapter adapter = new StringSingleChoiceListAdapter(getActivity(), strings);

            final int[] selectedElementIndex = new int[1];
            String apiEnv = SettingsHelper.getMqttEnvironment(getContext());

            // Maps the stored host back to its row. A host not listed here leaves the index at the
            // array's default of 0, the mqtt row.
            switch (apiEnv) {
                case "mqtt.service.example":
                    selectedElementIndex[0] = 0;
                    break;
                case "mqttdev-1.service.example":
                    selectedElementIndex[0] = 1;
                    break;
                case "mqttdev-2.service.example":
                    selectedElementIndex[0] = 2;
                    break;
                case "mqttdev-3.service.example":
                    selectedElementIndex[0] = 3;
                    break;
                case "aws-iot-broker.service.example":
                    selectedElementIndex[0] = 4;
                    break;
                case "mqtt-staging.service.example":
                    selectedElementIndex[0] = 5;
                    break;
                case "mqtt-pentest.service.example":
                    selectedElementIndex[0] = 6;
                    break;
            }

            // Cancel discards the choice; only Save passes the chosen label to onMqttEnvChanged,
            // which stores the matching host.
            new AlertDialog.Builder(getContext())
                    .setTitle("Select an environment")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setSingleChoiceItems(adapter, selectedElementIndex[0], (dialogInterface, i) -> selectedElementIndex[0] = i)
                    .setPositiveButton(R.string.save, (dialogInterface, i) -> onMqttEnvChanged(strings.get(selectedElementIndex[0])))
                    .create()
                    .show();
        }
    }
}
