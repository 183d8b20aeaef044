/*
 * Shows one of two groups of thermostat settings, display or HVAC system, for a device found by
 * UUID in the current site. The rows are Bundles that SettingsAdapter renders. onCreate reads the
 * device and subsection from intent extras, or finishes with a toast if either is missing, then
 * takes a config snapshot through ThermostatConfigHelper and builds the rows. Clicks, switch
 * toggles, spinner picks and bottom-sheet choices are routed by row type and title to single
 * capability writes. Their callbacks show and hide a shared progress dialog, update mConfig and
 * rebuild the rows. Device refresh and config-updated listeners rebuild everything from the
 * device.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.weather.TemperatureUnits;
import com.dordavio.blueprint.databinding.ActivityThermostatSubsectionSettingsBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.extensions.DeviceExtensions;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DifferentialCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.DifferentialV3Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.LedDimmingCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.SwingCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.SwingV3Capability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat.TemperatureCalibrationCapability;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.dordavio.stat.DordavioStat;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS110;
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.thermostat.remotec.ZTS500;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnDeviceConfigUpdatedListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnDeviceRefreshedListener;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own settings list, the HVAC mode sheet, the temperature
 * unit sheet, swipe refresh and device events, so every callback below reads and changes the same
 * mConfig and mSettings.
 */
public class ThermostatSubsectionSettingsActivity extends CustomerAwareActivity implements SettingsAdapter.OnItemClickListener, OnDeviceConfigUpdatedListener, TempUnitAdapter.OnItemClickListener, TitleSummaryAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnDeviceRefreshedListener {
    
    /* Constants */

    private static final String LOG_TAG = ThermostatSubsectionSettingsActivity.class.getSimpleName();

    /**
     * Intent extra holding the subsection name. It is matched against each Subsection's text
     * ignoring case, so "hvac system configuration" selects SYSTEM, and a value that matches
     * nothing ends the activity in onCreate.
     */
    public static final String EXTRA_SUBSECTION = "EXTRA_SUBSECTION";


    /* Enums */

    public enum Subsection {
        /**
         * The text is both the lookup key for EXTRA_SUBSECTION and the toolbar title stem, giving
         * for example "Thermostat Display Configuration Settings".
         */
        DISPLAY("Thermostat Display Configuration"),
        SYSTEM("HVAC System Configuration");


        /* Properties */

        String section;


        /* Constructor */

        Subsection(String section) {
            this.section = section;
        }

        /* Methods */

        static Subsection lookup(String sectionName) {
            // Streams both constants and returns the first whose text equals the given name
            // ignoring case, or null when none does. A null name also gives null because
            // equalsIgnoreCase returns false for null, and onCreate treats null as an error.
            return StreamSupport.stream(Arrays.asList(values()))
                .filter(item -> item.getSection().equalsIgnoreCase(sectionName))
                .findAny()
                .orElse(null);
        }

        public String getSection() {
            return section;
        }
    }


    /* Data binding */

    ActivityThermostatSubsectionSettingsBinding mBinding;


    /* Data */

    ThermostatConfig mConfig;

    /**
     * Parsed from the "device_uuid" extra and used only to find mDevice and to build the error
     * text.
     */
    private UUID mDeviceUuid;

    /**
     * Looked up in the current Site. All later access goes through getDevice(), which casts it to
     * Thermostat.
     */
    private Device mDevice;

    /**
     * Chooses which branch setupSubsections builds. A null value ends the activity in onCreate.
     */
    private Subsection mSubsection;

    /**
     * Built by createHvacModeBottomSheet and rebuilt after each successful mode write, so its
     * highlighted row follows the new mode.
     */
    private BottomSheetDialog mHvacModeBottomSheetDialog;

    /**
     * Rows of the HVAC mode sheet. Each row's list position is the mode number written to the
     * device (0 to 5), and getSystemType reads labels back by that same position.
     */
    private List<Pair<Integer, String>> mHvacModeBottomSheetItems;

    /**
     * Rebuilt every time the display rows are set up, so its checked unit follows mConfig.
     */
    private BottomSheetDialog temperatureUnitBottomSheetDialog;

    /**
     * The most recently built picker. The save runnables read its value when Save is pressed, so
     * opening another picker replaces what they read.
     */
    private NumberPicker mNumberPicker;

    /**
     * Row descriptions handed to the adapter. Each Bundle carries keys such as type, title, state
     * and text_color, and click handlers pick the action by matching the title, so renaming a
     * title changes routing.
     */
    private List<Bundle> mSettings;

    /**
     * Wraps the device for reading the config snapshot and writing single capability values. It is
     * replaced on every refresh.
     */
    private ThermostatConfigHelper configHelper;

    /**
     * Created on the first write and reused by every configure callback after that.
     */
    private ProgressDialog progressOverlay;


    /* Adapter */

    private SettingsAdapter mAdapter;


    /* Class methods */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = null;
        // The binding is set before the extras are checked, so the layout exists even when the
        // method finishes early.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_thermostat_subsection_settings);
        if (getIntent() != null) bundle = getIntent().getExtras();
        // The extras are checked and the refresh listener attached only when the activity is not
        // already being destroyed.
        if (!isBeingDestroyed()) {
            // Starts as the missing-UUID message and is cleared only when a site is found. The
            // checks after extraction overwrite it, so the last failing check decides the logged
            // text.
            String error = "Must provide device UUID";
            if (bundle != null && bundle.getString("device_uuid") != null) {
                mDeviceUuid = UUID.fromString(bundle.getString("device_uuid"));
                Site site = DordavioApp.getSite();
                if (site != null) {
                    mDevice = site.getDeviceWithUuid(mDeviceUuid);
                    error = null;
                } else {
                    error = "Unable to locate device with UUID=" + mDeviceUuid;
                }
                // The subsection is resolved only when a UUID extra was supplied; otherwise it
                // stays null and the check below fails.
                mSubsection = Subsection.lookup(bundle.getString(EXTRA_SUBSECTION));
            }
            // These two checks override any earlier message. A null device logs the device message
            // even when the subsection also failed, and with no UUID extra the text reads
            // "UUID=null".
            if (mSubsection == null) error = "Unable to determine settings";
            if (mDevice == null) error = "Unable to locate device with UUID=" + mDeviceUuid;
            if (error != null) {
                Log.e(LOG_TAG, error);
                Toast.makeText(this, "Unable to setup settings for device", Toast.LENGTH_SHORT).show();
                // finish() followed by return stops setup, so no toolbar or list is built for an
                // unusable device or subsection.
                finish();
                return;
            }
            mBinding.swipeRefresh.setOnRefreshListener(this);
        }
        final Toolbar toolbar = mBinding.toolbar;
        // The title is the subsection text with " Settings" appended.
        toolbar.setTitle(mSubsection.getSection().concat(" Settings"));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        toolbar.setNavigationOnClickListener((view) -> finish());

        // The adapter starts empty. updateList fills it once setupSettingsGroup has built the
        // rows.
        mAdapter = new SettingsAdapter(this, new ArrayList<>(), this);
        mAdapter.setTitleTextSize(14);
        mAdapter.setSummaryTextSize(12);
        mBinding.settingItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.settingItems.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, ContextCompat.getColor(this, R.color.grey6)));
        // Item animations are turned off; updateList replaces the whole row list at once.
        mBinding.settingItems.setItemAnimator(null);
        mBinding.settingItems.setAdapter(mAdapter);
        // Order matters: setupSettingsGroup must fill mSettings before updateList hands it to the
        // adapter.
        setupSettingsGroup();
        updateList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listener registration and the first fetch run inside the block passed to
        // ViewExtensions.handleViewLayout for the swipe layout. They happen only for devices that
        // accept configuration changes.
        ViewExtensions.handleViewLayout(mBinding.swipeRefresh, () -> {
            if (getDevice().supportsConfigurationChange()) {
                getDevice().addOnConfigUpdatedListener(this);
                getDevice().addOnRefreshListener(this);
                // A parameter count of -1 marks configuration not yet loaded. The spinner is shown
                // and a fetch started, and onConfigUpdated rebuilds the rows once every parameter
                // has arrived.
                if (getDevice().getParameterCount() == -1) {
                    mBinding.swipeRefresh.setRefreshing(true);
                    getDevice().getConfigurations(true);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the same condition as onResume, so listeners are removed only where they were
        // added.
        if (getDevice().supportsConfigurationChange()) {
            getDevice().removeOnRefreshListener(this);
            getDevice().removeOnConfigUpdatedListener(this);
        }
    }

    /**
     * The cast requires the device found in onCreate to be a Thermostat; any other device type
     * fails here with ClassCastException.
     */
    Thermostat getDevice() {
        return (Thermostat) mDevice;
    }

    List<Bundle> getSettingsGroup() {
        return mSettings;
    }

    /**
     * Pushes the current mSettings to the adapter. Call it after setupSubsections so the list
     * shows the rebuilt rows.
     */
    void updateList() {
        mAdapter.setItems(getSettingsGroup());
    }


    /* Settings */

    void setupSettingsGroup() {
        // Creates a fresh helper on the device and takes a new config snapshot before building
        // rows. It is used at start and after each refresh, while setupSubsections alone reuses
        // the existing mConfig.
        mSettings = new ArrayList<>();
        configHelper = new ThermostatConfigHelper(getDevice());
        mConfig = configHelper.get();
        setupSubsections();
    }

    public void setupSubsections() {
        // A new list each time means rebuilt rows never duplicate earlier ones.
        mSettings = new ArrayList<>();
        // A device that allows neither configuration changes nor aux gets an empty list.
        if (getDevice().supportsConfigurationChange() || getDevice().supportsAux()) {
            // The model match is used further down to add the filter counter reset row for one
            // model only.
            final MfgProductIdMap.SupportedDevice supportedDevice = getDevice().getMfgProductIdMatch();
            if (mSubsection == Subsection.DISPLAY) {
                if (mConfig.supportsUnits()) {
                    // The sheet is rebuilt before its row is added, so its checked unit matches
                    // mConfig.
                    createTempUnitBottomSheet();

                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                    bundle.putString("title", "Temperature Units");
                    // The row's state text reads Celsius or Fahrenheit from the same flag that
                    // checks the sheet row.
                    bundle.putString("state", mConfig.isCelsius() ? getString(R.string.celsius) : getString(R.string.fahrenheit));
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    mSettings.add(bundle);
                }

                if (mConfig.isLedDimmingSupported()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_SPINNER.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_led_dimming_title));
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    // The state shows the level label for the stored value, and the spinner's
                    // preselected position is that raw value. onSpinnerItemSelected writes the
                    // chosen position back as the new value.
                    bundle.putString("state", String.format(Locale.US, "%s", LedDimmingCapability.getLevelForValue(mConfig.getLedDimLevel())));
                    bundle.putStringArrayList("spinner_items", new ArrayList<>(LedDimmingCapability.getLevels()));
                    bundle.putInt("spinner_selected_item", mConfig.getLedDimLevel());
                    mSettings.add(bundle);
                }

                // The always-on row appears only for devices without a battery for which
                // isDordavioDevice() is true and the capability is supported.
                if (!getDevice().getBatteryState().hasBattery() && (getDevice().isDordavioDevice() && mConfig.isAlwaysOnSupported())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.SWITCH.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_display_always_on_title));
                    bundle.putString("summary", getString(R.string.device_settings_display_always_on_summary));
                    bundle.putBoolean("switch_state", mConfig.isDisplayAlwaysOn());
                    mSettings.add(bundle);
                }
            } else {
                if (mConfig.isHvacModeChangesSupported()) {
                    // Built with the current mode so the sheet highlights it. It must come before
                    // getSystemType, which reads labels from the items created here.
                    createHvacModeBottomSheet(mConfig.getHvacMode());

                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_system_type));
                    // The state is the label at the mode's list position; mode 1, for example,
                    // shows the two-stage conventional label.
                    bundle.putString("state", getSystemType(mConfig.getHvacMode()));
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    mSettings.add(bundle);
                }

                // This switch is handled locally in onCheckedChange, with no configuration write.
                if (getDevice().supportsAux()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.SWITCH.getTypeId());
                    bundle.putString("title", "Auxiliary / Emergency Heating");
                    bundle.putString("summary", "Only enable this mode if your HVAC system supports Aux Heating");
                    bundle.putBoolean("switch_state", mConfig.isAuxModeEnabled());
                    mSettings.add(bundle);
                }

                if (mConfig.isSwingSupported()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_DIALOG.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_swing_range_title));
                    bundle.putString("summary", getString(R.string.device_settings_swing_range_summary));
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    // Swing is shown with one decimal, so a swing of 1.5 becomes "+/- 1.5°".
                    bundle.putString("state", String.format(Locale.US, "+/- %.1f\u00b0", mConfig.getSwing()));
                    mSettings.add(bundle);
                }

                if (mConfig.isTemperatureCalibrationSupported()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_DIALOG.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_temperature_calibration_title));
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    // The calibration is widened to double for %.1f, so a stored 2 shows "2.0°".
                    bundle.putString("state", String.format(Locale.US, "%.1f\u00b0", (double) mConfig.getTemperatureCalibration()));
                    mSettings.add(bundle);
                }

                // Differential setpoint
                if (mConfig.isDifferentialSupported() && mConfig.isHvacModeChangesSupported() && systemTypeHasSetpointDifferential(mConfig.getHvacMode())) {
                    // Listed only when systemTypeHasSetpointDifferential accepts the current mode.
                    // A mode change rebuilds the rows, which can add or remove this one.
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_DIALOG.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_differential_title));
                    bundle.putString("summary", getString(R.string.device_settings_differential_summary));
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    bundle.putString("state", String.format(Locale.US, "+/- %.1f\u00b0", mConfig.getDifferential()));
                    mSettings.add(bundle);
                }

                // The filter counter row has no state text; clicking it opens a confirmation
                // dialog in onSettingClicked.
                if (supportedDevice == MfgProductIdMap.SupportedDevice.Remotec_ZTS500) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Item.LayoutType.LINK_TO_DIALOG.getTypeId());
                    bundle.putString("title", getString(R.string.device_settings_filter_counter_reset_title));
                    bundle.putString("summary", getString(R.string.device_settings_filter_counter_reset_summary));
                    mSettings.add(bundle);
                }
            }
        }
    }

    private void createTempUnitBottomSheet() {
        // The header row cannot be selected and has no unit. Exactly one of the two unit rows is
        // marked checked, taken from mConfig.isCelsius().
        final ArrayList<TempUnitAdapter.TempUnit> tempUnits = new ArrayList<>();
        final TempUnitAdapter.Option.Selectable selectable = new TempUnitAdapter.Option.Selectable();
        final TempUnitAdapter.Option.NonSelectable nonSelectable = new TempUnitAdapter.Option.NonSelectable();
        final TempUnitAdapter.TempUnit header = new TempUnitAdapter.TempUnit("Temperature units on thermostat", nonSelectable, false, null);
        final TempUnitAdapter.TempUnit celsius = new TempUnitAdapter.TempUnit(getString(R.string.celsius), selectable, mConfig.isCelsius(), TemperatureUnits.CELSIUS);
        final TempUnitAdapter.TempUnit fahrenheit = new TempUnitAdapter.TempUnit(getString(R.string.fahrenheit), selectable, !mConfig.isCelsius(), TemperatureUnits.FAHRENHEIT);
        tempUnits.add(header);
        tempUnits.add(celsius);
        tempUnits.add(fahrenheit);
        // Clicks on the unit rows arrive in onTempUnitChange.
        temperatureUnitBottomSheetDialog = createBottomSheet(new TempUnitAdapter(tempUnits, this));
    }

    private BottomSheetDialog createBottomSheet(RecyclerView.Adapter adapter) {
        // Inflated with no parent; BottomSheetDialog.setContentView supplies the container whose
        // behavior is fetched below.
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.login_bottom_sheet, null);
        RecyclerView recyclerView = bottomSheetView.findViewById(com.dteenergy.insight.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(bottomSheetView);
        dialog.setCancelable(true);

        // The sheet view gets its parent only after setContentView, so the behavior lookup must
        // come after that call.
        final BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet is swiped away it is set back to collapsed, so the same dialog
                // opens visible the next time it is shown. The swiped dialog is also dismissed
                // here.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    dialog.dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        return dialog;
    }

    private String getSystemType(int hvac) {
        // Negative modes, including -1 for unknown, fall back to position 0 and show the first
        // label.
        if (hvac < 0) {
            hvac = 0;
        }
        // Returns an empty string when the sheet items have not been built yet.
        if (mHvacModeBottomSheetItems != null) {
            if (mHvacModeBottomSheetItems.get(hvac) != null) {
                return getString(mHvacModeBottomSheetItems.get(hvac).first);
            }
        }
        return "";
    }

    private void createHvacModeBottomSheet(int hvac) {
        // If this sheet is open, it is closed and the existing items and dialog are kept.
        // Otherwise a fresh list and dialog replace them.
        if (dismissBottomSheet(mHvacModeBottomSheetDialog)) return;
        mHvacModeBottomSheetItems = new ArrayList<>();
        // Insertion order defines the mode numbers: position 0 is one-stage conventional and
        // position 5 is heat pump B with aux. This matches the switch in onItemClicked.
        mHvacModeBottomSheetItems.add(Pair.create(R.string.hvac_mode_one_stage_conventional, null));
        mHvacModeBottomSheetItems.add(Pair.create(R.string.hvac_mode_two_stage_conventional, null));
        mHvacModeBottomSheetItems.add(Pair.create(R.string.hvac_mode_heat_pump_o, null));
        mHvacModeBottomSheetItems.add(Pair.create(R.string.hvac_mode_heat_pump_b, null));
        mHvacModeBottomSheetItems.add(Pair.create(R.string.hvac_mode_heat_pump_o_aux, null));
        mHvacModeBottomSheetItems.add(Pair.create(R.string.hvac_mode_heat_pump_b_aux, null));
        TitleSummaryAdapter titleSummaryAdapter = new TitleSummaryAdapter(mHvacModeBottomSheetItems, this);
        // -1 leaves the sheet with no highlighted row.
        if (hvac != -1) {
            titleSummaryAdapter.showSelectedItem(true);
            titleSummaryAdapter.setSelectedItem(hvac);
        }
        mHvacModeBottomSheetDialog = createBottomSheet(titleSummaryAdapter);
    }

    private boolean dismissBottomSheet(BottomSheetDialog bottomSheetDialog) {
        // Returns true only when it actually closed a visible sheet.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
            return true;
        }
        return false;
    }

    private void openHvacModeBottomSheet(BottomSheetDialog bottomSheetDialog) {
        // Shows whichever sheet it is given, including the temperature unit sheet, unless that
        // sheet is null or already visible.
        if (bottomSheetDialog != null && !bottomSheetDialog.isShowing())
            bottomSheetDialog.show();
    }

    @Override
    public void onItemClicked(final Pair<Integer, String> item) {
        // Defaults to 0, so a null item or an unmatched resource id writes one-stage conventional.
        int hvacMode = 0;
        // The sheet closes before the write starts.
        dismissBottomSheet(mHvacModeBottomSheetDialog);
        if (item != null && item.first != null) {
            switch (item.first) {
                case R.string.hvac_mode_one_stage_conventional:
                    break;
                case R.string.hvac_mode_two_stage_conventional:
                    hvacMode = 1;
                    break;
                case R.string.hvac_mode_heat_pump_o:
                    hvacMode = 2;
                    break;
                case R.string.hvac_mode_heat_pump_b:
                    hvacMode = 3;
                    break;
                case R.string.hvac_mode_heat_pump_o_aux:
                    hvacMode = 4;
                    break;
                case R.string.hvac_mode_heat_pump_b_aux:
                    hvacMode = 5;
                    break;
            }
        }
        // hvacMode is reassigned in the switch, so the anonymous callback cannot capture it. The
        // one-element array carries its final value; picking heat pump O, for example, carries 2.
        final int[] modeIndex = new int[] { hvacMode };
        configHelper.configure(DordavioStat.HVAC_MODE.getCapability(), hvacMode, true, new NoOpOnConfigureParameterCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showConfiguring();
            }

            @Override
            public void onComplete(JSONObject data) {
                super.onComplete(data);
                hideProgress();
                Log.d(getDevice().getLogTag(), "updated hvac mode to " + modeIndex[0]);
                Toast.makeText(ThermostatSubsectionSettingsActivity.this, String.format(Locale.getDefault(), "Updated HVAC mode to %s", getString(item.first)), Toast.LENGTH_SHORT).show();
                // The snapshot is updated first because setupSubsections reads it to relabel the
                // system row and to decide whether the differential row appears. The sheet is then
                // rebuilt so its highlight matches.
                mConfig.setHvacMode(modeIndex[0]);
                setupSubsections();
                updateList();
                createHvacModeBottomSheet(modeIndex[0]);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure the snapshot and rows are left as they were and only a toast is
                // shown.
                hideProgress();
                showConfigurationFailed();
            }
        });
    }

    @Override
    public boolean onSettingLongClicked(Bundle setting) {
        return false;
    }

    @Override
    public boolean onSpinnerItemSelected(Bundle setting, final int position) {
        final String title = setting.getString("title");
        boolean hasBeenHandled = true;
        // Only the LED dimming row, matched by title, is handled here; any other spinner returns
        // false.
        if (title != null && title.equals(getString(R.string.device_settings_led_dimming_title))) {
            // The spinner position is written as the dimming value, so position 2 sends 2.
            configHelper.configure(DordavioStat.LED_DIMMING.getCapability(), position, true, new NoOpOnConfigureParameterCallback() {
                @Override
                public void onComplete(JSONObject data) {
                    hideProgress();
                    // The local snapshot changes only after the device confirms the write.
                    mConfig.setLedDimLevel(position);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    showConfiguring();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    hideProgress();
                    showConfigurationFailed();
                }
            });
        } else {
            hasBeenHandled = false;
        }
        return hasBeenHandled;
    }

    @Override
    public boolean onSettingClicked(Bundle setting) {
        boolean hasBeenHandled;
        // The row type is recovered from the Bundle's type id. An unknown id gives null, and the
        // click returns false.
        final Item.LayoutType type = Item.LayoutType.byId(setting.getInt("type"));
        final String title = setting.getString("title");
        if (type != null) {
            hasBeenHandled = true;
            switch (type) {
                case LINK_TO_BOTTOM_SHEET:
                    // Matching is by exact title text against the string resources; any other
                    // title returns false.
                    if (title != null && title.equals(getString(R.string.device_settings_system_type))) {
                        openHvacModeBottomSheet(mHvacModeBottomSheetDialog);
                    } else if (title != null && title.equals(getString(R.string.device_settings_temperature_units))) {
                        openHvacModeBottomSheet(temperatureUnitBottomSheetDialog);
                    } else {
                        hasBeenHandled = false;
                    }
                    break;

                case LINK_TO_DIALOG:
                    // The swing and differential pickers open only when the device accepts
                    // configuration changes. The calibration and filter branches below do not
                    // check this.
                    if (title != null && title.equals(getString(R.string.device_settings_swing_range_title)) &&
                            getDevice().supportsConfigurationChange()) {
                        // V3 thermostats use capabilities whose picker shows decimal labels. The
                        // chosen label is parsed and sent in tenths.
                        if (DeviceExtensions.isV3DordavioThermostat(getDevice())) {
                            SwingV3Capability swingV3Capability = (SwingV3Capability) DordavioStat.SWING_V3.getCapability();
                            showNumberPickerDialog(swingV3Capability, swingV3Capability.getMin(), swingV3Capability.getMax(), () -> {
                                if (mNumberPicker != null) {
                                    final String[] displayedValues = mNumberPicker.getDisplayedValues();
                                    // The label index is the picker value minus its minimum, so
                                    // with minimum 0 and value 3 it reads label 3.
                                    final int index = mNumberPicker.getValue() - mNumberPicker.getMinValue();
                                    if (index >= 0) {
                                        final double value = Double.parseDouble(displayedValues[index]);
                                        // A label of "1.5" parses to 1.5 and is sent as (int) (1.5
                                        // * 10) = 15, while the snapshot keeps 1.5.
                                        configHelper.configure(DordavioStat.SWING_V3.getCapability(), (int) (value * 10), true, new OnConfigureParameterCallback() {
                                            @Override
                                            public void onStart() {
                                                showConfiguring();
                                            }

                                            @Override
                                            public void onComplete(JSONObject data) {
                                                if (mConfig != null) mConfig.setSwing(value);
                                                hideProgress();
                                                // The updated snapshot goes to
                                                // ThermostatSubsectionExtensions.checkForSystemDegredation,
                                                // and the rows are then rebuilt to show the new
                                                // swing.
                                                ThermostatSubsectionExtensions.checkForSystemDegredation(ThermostatSubsectionSettingsActivity.this, getDevice(), mConfig);
                                                setupSubsections();
                                                updateList();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                hideProgress();
                                                showConfigurationFailed();
                                                // On failure the rows are rebuilt from the unchanged
                                                // snapshot.
                                                setupSubsections();
                                                updateList();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            SwingCapability swingCapability = (SwingCapability) DordavioStat.SWING.getCapability();
                            showNumberPickerDialog(swingCapability, swingCapability.getMin(), swingCapability.getMax(), () -> {
                                if (mNumberPicker != null) {
                                    // Older thermostats use the raw picker value both as the
                                    // written value and as the stored swing.
                                    final int value = mNumberPicker.getValue();
                                    configHelper.configure(DordavioStat.SWING.getCapability(), value, true, new OnConfigureParameterCallback() {
                                        @Override
                                        public void onStart() {
                                            showConfiguring();
                                        }

                                        @Override
                                        public void onComplete(JSONObject data) {
                                            if (mConfig != null) mConfig.setSwing(value);
                                            hideProgress();
                                            ThermostatSubsectionExtensions.checkForSystemDegredation(ThermostatSubsectionSettingsActivity.this, getDevice(), mConfig);
                                            setupSubsections();
                                            updateList();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            hideProgress();
                                            showConfigurationFailed();
                                            setupSubsections();
                                            updateList();
                                        }
                                    });
                                }
                            });
                        }
                    } else if (title != null && title.equals(getString(R.string.device_settings_differential_title)) &&
                            getDevice().supportsConfigurationChange()) {
                        if (DeviceExtensions.isV3DordavioThermostat(getDevice())) {
                            DifferentialV3Capability differentialV3Capability = (DifferentialV3Capability) DordavioStat.DIFFERENTIAL_V3.getCapability();
                            showNumberPickerDialog(differentialV3Capability, differentialV3Capability.getMin(), differentialV3Capability.getMax(), () -> {
                                if (mNumberPicker != null) {
                                    final String[] displayedValues = mNumberPicker.getDisplayedValues();
                                    final int index = mNumberPicker.getValue() - mNumberPicker.getMinValue();
                                    if (index >= 0) {
                                        final double value = Double.parseDouble(displayedValues[index]);
                                        // Same tenths scheme as the V3 swing: a label of "2.0" is
                                        // written as 20 and stored as 2.0.
                                        configHelper.configure(DordavioStat.DIFFERENTIAL_V3.getCapability(), (int) (value * 10), true, new OnConfigureParameterCallback() {
                                            @Override
                                            public void onStart() {
                                                showConfiguring();
                                            }

                                            @Override
                                            public void onComplete(JSONObject data) {
                                                if (mConfig != null) mConfig.setDifferential(value);
                                                hideProgress();
                                                ThermostatSubsectionExtensions.checkForSystemDegredation(ThermostatSubsectionSettingsActivity.this, getDevice(), mConfig);
                                                setupSubsections();
                                                updateList();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                hideProgress();
                                                showConfigurationFailed();
                                                setupSubsections();
                                                updateList();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            DifferentialCapability differentialCapability = (DifferentialCapability) DordavioStat.DIFFERENTIAL.getCapability();
                            showNumberPickerDialog(differentialCapability, differentialCapability.getMin(), differentialCapability.getMax(), () -> {
                                if (mNumberPicker != null) {
                                    // The raw picker value is written and stored unchanged.
                                    final int value = mNumberPicker.getValue();
                                    configHelper.configure(DordavioStat.DIFFERENTIAL.getCapability(), value, true, new OnConfigureParameterCallback() {
                                        @Override
                                        public void onStart() {
                                            showConfiguring();
                                        }

                                        @Override
                                        public void onComplete(JSONObject data) {
                                            if (mConfig != null) mConfig.setDifferential(value);
                                            hideProgress();
                                            ThermostatSubsectionExtensions.checkForSystemDegredation(ThermostatSubsectionSettingsActivity.this, getDevice(), mConfig);
                                            setupSubsections();
                                            updateList();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            hideProgress();
                                            showConfigurationFailed();
                                            setupSubsections();
                                            updateList();
                                        }
                                    });
                                }
                            });
                        }
                    } else if (title != null && title.equals(getString(R.string.device_settings_temperature_calibration_title))) {
                        TemperatureCalibrationCapability temperatureCalibrationCapability = (TemperatureCalibrationCapability) DordavioStat.TEMP_CALIBRATION.getCapability();
                        // Calibration uses a save task instead of a lambda, so
                        // showNumberPickerDialog can give it the -5..5 range before the dialog
                        // opens.
                        showNumberPickerDialog(temperatureCalibrationCapability, temperatureCalibrationCapability.getMin(), temperatureCalibrationCapability.getMax(), new TemperatureCalibrationSaveTask());
                    } else if (title != null && title.equals(getString(R.string.device_settings_filter_counter_reset_title)) && getDevice().getMfgProductIdMatch() == MfgProductIdMap.SupportedDevice.Remotec_ZTS500) {
                        // After the user confirms, Reset writes 0 to the clear-filter-counter
                        // capability.
                        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                            .setTitle(R.string.device_settings_filter_counter_reset_title)
                            .setMessage(R.string.device_settings_filter_counter_reset_dialog_summary)
                            .setPositiveButton("Reset", (dialogInterface, i) -> {
                                configHelper.configure(ZTS500.CLEAR_FILTER_COUNTER.getCapability(), 0, true, new OnConfigureParameterCallback() {
                                    @Override
                                    public void onStart() {
                                        showConfiguring();
                                    }

                                    @Override
                                    public void onComplete(JSONObject data) {
                                        hideProgress();
                                        try {
                                            // Success is toasted only when the reply's tx_status
                                            // is "ok" in any letter case. Any other reply closes
                                            // the progress dialog with no message.
                                            if (data.has("tx_status") && data.getString("tx_status").equalsIgnoreCase("ok")) {
                                                Toast.makeText(ThermostatSubsectionSettingsActivity.this, "Filter counter reset", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            // A malformed reply is only printed; the progress
                                            // dialog is already closed.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        hideProgress();
                                        showConfigurationFailed();
                                    }
                                });
                            })
                            .setNegativeButton("Cancel", null)
                            .create();
                        dialog.show();
                        // Button styling is applied once the dialog is showing and its buttons
                        // exist.
                        Extensions.alertDialogButtonsToSpec(dialog);
                    } else {
                        hasBeenHandled = false;
                    }
                    break;

                default:
                    hasBeenHandled = false;
                    break;
            }
        } else {
            hasBeenHandled = false;
        }
        return hasBeenHandled;
    }

    @Override
    public void onTempUnitChange(TemperatureUnits unit) {
        Capability capability = null;
        // Each supported model has its own scale parameter. A null or unmatched model leaves the
        // capability null, and nothing is written.
        MfgProductIdMap.SupportedDevice supportedDevice = getDevice().getMfgProductIdMatch();
        if (supportedDevice != null) {
            switch (supportedDevice) {
                case Dordavio_Stat:
                    capability = DordavioStat.DISPLAY_UNITS.getCapability();
                    break;
                case Remotec_ZTS500:
                    capability = ZTS500.TEMP_SCALE.getCapability();
                    break;
                case Remotec_ZTS110:
                    capability = ZTS110.TEMP_SCALE.getCapability();
                    break;
                default:
                    break;
            }
        }

        if (capability != null) {
            // Uses the two-argument configure with the unit id and no callback, so no progress
            // dialog or failure toast comes from this write.
            configHelper.configure(capability, unit.getId());
        }
        
        // The sheet is closed and the rows rebuilt from mConfig whether or not a write was sent.
        dismissBottomSheet(temperatureUnitBottomSheetDialog);
        setupSubsections();
    }

    @Override
    public boolean onCheckedChange(Bundle setting, final boolean isChecked) {
        final Item.LayoutType type = Item.LayoutType.byId(setting.getInt("type"));
        final String title = setting.getString("title");
        boolean hasBeenHandled;
        if (type != null) {
            hasBeenHandled = true;
            switch (type) {
                case SWITCH:
                    // Always-on is written as 1 for on and 0 for off. The snapshot changes only
                    // after the write succeeds.
                    if (title != null && title.equals(getString(R.string.device_settings_display_always_on_title)) && getDevice().isDordavioDevice()) {
                        configHelper.configure(DordavioStat.ALWAYS_ON.getCapability(), isChecked ? 1 : 0, true, new OnConfigureParameterCallback() {
                            @Override
                            public void onError(Throwable e) {
                                hideProgress();
                                showConfigurationFailed();
                                // On failure the rows are rebuilt from the unchanged snapshot, so
                                // the switch again reflects the stored state.
                                setupSubsections();
                                updateList();
                            }

                            @Override
                            public void onComplete(JSONObject data) {
                                if (mConfig != null) mConfig.setDisplayAlwaysOnEnabled(isChecked);
                                hideProgress();
                                setupSubsections();
                                updateList();
                            }

                            @Override
                            public void onStart() {
                                showConfiguring();
                            }
                        });
                    } else if (title != null && title.equals("Auxiliary / Emergency Heating")) {
                        // Aux mode is set on the device object directly, with no configure call or
                        // progress dialog.
                        getDevice().setAuxModeEnabled(isChecked);
                        if (mConfig != null) mConfig.setAuxModeEnabled(isChecked);
                    } else {
                        hasBeenHandled = false;
                    }
                    break;

                default:
                    hasBeenHandled = false;
                    break;
            }
        } else {
            hasBeenHandled = false;
        }
        // Every path that returns false is logged with the row title.
        if (!hasBeenHandled) {
            Log.d(LOG_TAG, "Unhandled checked change for " + title);
        }
        return hasBeenHandled;
    }

    private void showNumberPickerDialog(Capability capability, int min, int max, Runnable onSave) {
        // Wheel wrapping is off, so scrolling stops at min and max.
        final MaterialNumberPicker.Builder builder = new MaterialNumberPicker.Builder(this)
            .minValue(min)
            .maxValue(max)
            .backgroundColor(Color.WHITE)
            .separatorColor(Color.TRANSPARENT)
            .textColor(Color.BLACK)
            .textSize(16)
            .enableFocusability(false)
            .wrapSelectorWheel(false);

        String title = "", summary = "";

        // Capabilities are compared by identity with the DordavioStat entries to choose the title,
        // summary and starting value. Any other capability gets blank text and no default set
        // here.
        if (capability == DordavioStat.DIFFERENTIAL.getCapability()) {
            title = getString(R.string.device_settings_differential_title);
            summary = getString(R.string.device_settings_differential_summary);
            // Older differential and swing start at the stored value truncated to int, so 2.5
            // starts at 2.
            builder.defaultValue((int) mConfig.getDifferential());
        } else if (capability == DordavioStat.DIFFERENTIAL_V3.getCapability()) {
            title = getString(R.string.device_settings_differential_title);
            summary = getString(R.string.device_settings_differential_summary);
            // V3 capabilities turn the truncated stored value into a starting picker value through
            // getDefaultValue.
            builder.defaultValue(((DifferentialV3Capability) capability).getDefaultValue((int) mConfig.getDifferential()));
        } else if (capability == DordavioStat.SWING.getCapability()) {
            title = getString(R.string.device_settings_swing_range_title);
            summary = getString(R.string.device_settings_swing_range_summary);
            builder.defaultValue((int) mConfig.getSwing());
        } else if (capability == DordavioStat.SWING_V3.getCapability()) {
            title = getString(R.string.device_settings_swing_range_title);
            summary = getString(R.string.device_settings_swing_range_summary);
            builder.defaultValue(((SwingV3Capability) capability).getDefaultValue((int) mConfig.getSwing()));
        } else if (capability == DordavioStat.TEMP_CALIBRATION.getCapability()) {
            title = getString(R.string.device_settings_temperature_calibration_title);
            builder.defaultValue((int) mConfig.getTemperatureCalibration());
        }

        mNumberPicker = builder.build();
        // The labels come from the capability and depend on mConfig.isCelsius(), so they change
        // with the display unit.
        mNumberPicker.setDisplayedValues(capability.getDisplayedValues(mConfig.isCelsius()));

        FrameLayout frameView = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        frameView.addView(mNumberPicker, params);

        // Save is posted to the main looper instead of running inside the click handler, so the
        // write starts after the dialog's click handling finishes.
        final Handler handler = new Handler(Looper.getMainLooper());
        // rangeClosed(-5, 5) gives 11 entries, which TemperatureCalibrationSaveTask indexes with
        // the picker value.
        if (onSave instanceof TemperatureCalibrationSaveTask) {
            ((TemperatureCalibrationSaveTask) onSave).setRange(IntStreams.rangeClosed(-5, 5).toArray());
        }
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
            .setView(frameView)
            .setTitle(title)
            .setMessage(summary)
            .setPositiveButton(R.string.save, (dialog1, which) -> handler.post(onSave))
            .setNegativeButton(android.R.string.cancel, null)
            .create();

        dialog.show();
        Extensions.alertDialogButtonsToSpec(dialog);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture asks the device for a full refresh; the spinner stops in onRefreshed.
        getDevice().refresh(true);
    }

    @Override
    public void onRefreshed() {
        // Rebuilds the helper and snapshot from the device so values changed elsewhere appear. It
        // is also reached from onConfigUpdated.
        mBinding.swipeRefresh.setRefreshing(false);
        setupSettingsGroup();
        updateList();
    }

    @Override
    public void onConfigUpdated() {
        // Waits until the received configuration count equals the device's parameter count, so
        // with 12 parameters only the 12th update triggers a rebuild.
        if (getDevice().getParameterCount() == getDevice().getConfigurationsCount()) {
            onRefreshed();
        }
    }

    /**
     * Interface updates trigger no action on this screen.
     */
    @Override
    public void onInterfaceUpdated() {

    }

    /**
     * Maps the picker value to a calibration offset through range and writes it. setRange must be
     * called before run, as showNumberPickerDialog does.
     */
    private class TemperatureCalibrationSaveTask implements Runnable {
        int which;
        int[] range;

        public void setWhich(int which) {
            this.which = which;
        }

        public void setRange(int[] range) {
            this.range = range;
        }

        @Override
        public void run() {
            if (mNumberPicker != null) {
                int value;
                // Negative offsets are sent as their unsigned byte value
                if (mNumberPicker.getValue() < 5) {
                    value = range[mNumberPicker.getValue()] + 256;
                } else if (mNumberPicker.getValue() == 5) {
                    value = 0;
                } else {
                    // Values 6 to 10 map to 1 to 5 unchanged, so value 8 sends 3.
                    value = range[mNumberPicker.getValue()];
                }
                final int finalValue = value;
                configHelper.configure(DordavioStat.TEMP_CALIBRATION.getCapability(), finalValue, true, new OnConfigureParameterCallback() {
                    @Override
                    public void onStart() {
                        showConfiguring();
                    }

                    @Override
                    public void onComplete(JSONObject data) {
                        // The snapshot stores the value as sent, so a negative offset is kept in
                        // its byte form, for example 253.
                        if (mConfig != null) mConfig.setTemperatureCalibration(finalValue);
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        showConfigurationFailed();
                        setupSubsections();
                        updateList();
                    }
                });
            }
        }
    }

    final void showConfiguring() {
        // The dialog is created on first use and cannot be cancelled, so it stays up until a
        // callback hides it.
        if (progressOverlay == null) {
            progressOverlay = new ProgressDialog(this, R.style.AppTheme_Dialog_Alert);
            progressOverlay.setMessage(getString(R.string.configuring_device));
            progressOverlay.setCancelable(false);
        }
        // Repeated onStart calls reuse the visible dialog instead of stacking new ones.
        if (!progressOverlay.isShowing()) {
            progressOverlay.show();
        }
    }

    final void showConfigurationFailed() {
        Toast.makeText(this, "Configuration failed.\nPlease try again.", Toast.LENGTH_SHORT).show();
    }

    final void hideProgress() {
        // Does nothing if no write has started yet.
        if (progressOverlay != null) {
            progressOverlay.dismiss();
        }
    }

    private boolean systemTypeHasSetpointDifferential(int mode) {
        // By the sheet's list order this excludes one-stage conventional (0) and the two heat
        // pumps without aux (2 and 3). Modes 1, 4 and 5, and any other value including -1, return
        // true.
        return mode != 0 && mode != 2 && mode != 3;
    }
}
