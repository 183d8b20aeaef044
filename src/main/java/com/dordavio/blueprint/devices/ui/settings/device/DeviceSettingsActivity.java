/*
 * Shows one device's settings as a single scrolling list and routes taps on that list to dialogs,
 * other screens or device updates. onCreate reads the device UUID from the launching intent,
 * resolves the Device from the current Site and sets up the toolbar, swipe refresh and a
 * SettingsAdapter. Each row is a Bundle whose "type" holds a LayoutType id and whose "title" is a
 * string resource. setupAboutGroup and setupSettingsGroup append rows to mAbout and mSettings, and
 * updateList merges both into the adapter. onResume registers this activity for RSSI, refresh and
 * metadata callbacks on the device and onStop removes them. Click and switch handlers tell rows
 * apart by comparing the row title with the same string resources used to build it.
 */
package com.dordavio.blueprint.devices.ui.settings.device;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.NetworkUtil;
import com.dordavio.blueprint.commons.utils.ScreenUtil;
import com.dordavio.blueprint.commons.utils.StringUtil;
import com.dordavio.blueprint.databinding.ActivityDeviceSettingsBinding;
import com.dordavio.blueprint.devices.model.Thermostat;
import com.dordavio.blueprint.devices.rules.nre.AddRuleActivity;
import com.dordavio.blueprint.devices.rules.nre.models.Rule;
import com.dordavio.blueprint.devices.rules.nre.models.RulesManager;
import com.dordavio.blueprint.devices.ui.config.DeviceConfigurationActivity;
import com.dordavio.blueprint.devices.ui.control.DeviceIconSelectionActivity;
import com.dordavio.blueprint.devices.ui.groups.GroupManagementActivity;
import com.dordavio.blueprint.devices.ui.settings.NodeInformationActivity;
import com.dordavio.blueprint.devices.ui.settings.RemoveDeviceActivity;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.demandresponse.view.DeviceDRSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.items.Item.LayoutType;
import com.dordavio.blueprint.devices.ui.smartactions.SmartActionNotificationsActivity;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.mqtt.metering.Scale;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.Category;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.LoadType;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnDeviceRefreshedListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnMetadataUpdatedListener;
import com.dordavio.blueprint.mqttdevices.device.interfaces.OnRssiChangeListener;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.mqttdevices.zwave.bindings.BatteryState;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.toaster.Toaster;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.dialog.NamingDialog;
import com.dordavio.blueprint.widget.dialog.ZwaveAdvancedConfigurationDialog;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import java8.util.stream.StreamSupport;

import kotlin.text.StringsKt;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Subclasses supply onDeviceRenamed, setupStateButton and setupState. They can also override the
 * package-private row builders and group getters to change which rows appear.
 */
public abstract class DeviceSettingsActivity extends CustomerAwareActivity
        implements SettingsAdapter.OnItemClickListener,
        TitleSummaryAdapter.OnItemClickListener,
        OnRssiChangeListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnDeviceRefreshedListener,
        OnMetadataUpdatedListener {

    /**
     * Only SETTINGS_HEADER is put into the list by mapToItemList, as a HEADER row above the
     * settings group; the about rows appear first with no header of their own.
     */
    static final String SETTINGS_HEADER = "Settings";
    static final String SCHEDULES_HEADER = "Rules";
    static final String ABOUT_HEADER = "About";
    /**
     * The value is read as a UUID string in onCreate and passed in the same form to
     * NodeInformationActivity.
     */
    public static final String EXTRA_DEVICE_UUID = "device_uuid";
    private final String EVENT_TAG = "DeviceDetails";
    private final String LOG_TAG = DeviceSettingsActivity.class.getSimpleName();
    /**
     * Request code for RemoveDeviceActivity; a RESULT_OK reply closes this screen with
     * DeviceConfigurationActivity.RESULT_EXCLUDED.
     */
    private final int REMOVE_REQUEST = 1999;
    final int MENU_REMOVE = 1;
    /**
     * Request code for DeviceIconSelectionActivity, whose result extras carry the chosen drawable
     * id under "selected_icon".
     */
    protected final int ICON_SELECTION_REQUEST = 1000;

    /**
     * Resolved from the Site in onCreate. Later code reads it through getDevice().
     */
    Device mDevice;
    UUID mDeviceUuid;
    /**
     * Drawable resource id returned by the icon picker; updateDeviceIcon turns it into a resource
     * entry name before storing it on the device.
     */
    private int mIconId;

    Toolbar mToolbar;
    /**
     * Row bundles for the top part of the list, filled by setupAboutGroup and read through
     * getAboutGroup().
     */
    List<Bundle> mAbout;
    /**
     * Row bundles for the part under the "Settings" header, filled by setupSettingsGroup and read
     * through getSettingsGroup().
     */
    List<Bundle> mSettings;

    private SettingsAdapter mAdapter;

    ActivityDeviceSettingsBinding mBinding;

    /**
     * Bound to the main looper so that onDeviceUpdated can run view and adapter updates on the UI
     * thread.
     */
    private Handler mHandler;

    /**
     * Called from renameDevice after the device already has its new name and before a launcher
     * icon is created for it.
     */
    abstract void onDeviceRenamed();

    @Override
    public String getEventTag() {
        // Appends the type suffix from getEventTagSuffix, so a plug gives "DeviceDetails.Plug" and
        // a type with no mapping gives plain "DeviceDetails".
        return EVENT_TAG.concat(getEventTagSuffix());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_settings);
        mToolbar = mBinding.toolbar;
        mToolbar.setTitle("Settings");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);

        // The back arrow closes the screen. The remove menu item opens RemoveDeviceActivity and
        // passes the UUID object, not its string, under "deviceUuid".
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            switch(menuItem.getItemId()) {
                case R.id.remove:
                    Intent intent = new Intent(this, RemoveDeviceActivity.class);
                    intent.putExtra("deviceUuid", mDeviceUuid);
                    startActivityForResult(intent, REMOVE_REQUEST);
                    return true;
                default:
                    return false;
            }
        });

        // The device lookup and list setup are skipped when isBeingDestroyed() reports true.
        if (!isBeingDestroyed()) {

            Bundle extras = getIntent() != null ? getIntent().getExtras() : null;

            String error = "Must provide device UUID";
            if (extras != null && extras.getString(EXTRA_DEVICE_UUID) != null) {

                // UUID.fromString throws IllegalArgumentException when the extra is not in UUID
                // form.
                mDeviceUuid = UUID.fromString(extras.getString(EXTRA_DEVICE_UUID));
                Site site = DordavioApp.getSite();
                if(site != null) {
                    mDevice = site.getDeviceWithUuid(mDeviceUuid);
                    error = null;
                } else {
                    error = "Unable to locate device with UUID=" + mDeviceUuid;
                }
            }

            // Covers missing extras and a site that has no device with this UUID, not only a
            // missing site.
            if (mDevice == null) {
                error = "Unable to locate device with UUID=" + mDeviceUuid;
            }

            if(error != null) {
                Log.e(LOG_TAG, error);
                Toast.makeText(this, "Unable to setup settings for device", Toast.LENGTH_SHORT).show();
                finish();
            }

            // Thermostats get no pull-to-refresh; for every other device a swipe calls onRefresh,
            // which asks the device to refresh.
            if(mDevice instanceof Thermostat) {
                mBinding.swipeRefresh.setEnabled(false);
            } else {
                mBinding.swipeRefresh.setOnRefreshListener(this);
            }
            mHandler = new Handler(Looper.getMainLooper());
            // The adapter starts empty and is filled only by updateList.
            mAdapter = new SettingsAdapter(this, new ArrayList<>(), this);
            mAdapter.setTitleTextSize(14);
            mAdapter.setSummaryTextSize(12);
            mBinding.settings.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // With no item animator, each full list replacement from setItems is drawn without
            // change animations.
            mBinding.settings.setItemAnimator(null);
            mBinding.settings.setAdapter(mAdapter);

            setupOverflow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each listener added here is removed in onStop. The metadata listener is a single slot,
        // set to this activity here and cleared to null there.
        getDevice().addOnRssiLevelChangedListener(this);
        getDevice().addOnRefreshListener(this);
        getDevice().setOnMetadataUpdatedListener(this);

        // Both row groups are rebuilt before updateList pushes them to the adapter; the subclass
        // state button is set up afterwards.
        setupAboutGroup();
        setupSettingsGroup();
        updateList();
        setupForDevice();

        // With Z/IP gateway support, smart_action and smart_notification rules are fetched on the
        // background scheduler. Each result rebuilds the about group on the main thread, so the
        // smart action row can pick up new counts from RulesManager. Fetch errors are only
        // printed.
        if (Nucleus.hasZipGatewaySupport()) {
            DordavioApp.getSite().getRules(true, "smart_action")
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        list->{
                            setupAboutGroup();
                            updateList();
                        }, e->e.printStackTrace());


            DordavioApp.getSite().getRules(true, "smart_notification")
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            list->{
                                setupAboutGroup();
                                updateList();
                            }, e->e.printStackTrace());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Undoes the registrations made in onResume.
        getDevice().removeOnRssiLevelChangedListener(this);
        getDevice().removeOnRefreshListener(this);
        getDevice().setOnMetadataUpdatedListener(null);
    }

    private String getEventTagSuffix() {
        // Shared by getEventTag, updateDeviceIcon and the switch handlers to build StatTracker
        // tags; indoor and outdoor lighting share ".Light", and unlisted types give an empty
        // suffix.
        switch (mDevice.getType()) {
            case PLUG:
                return ".Plug";
            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                return ".Light";
            case THERMOSTAT:
                return ".Thermostat";
            case DOOR_LOCK:
                return ".Doorlock";
            case WATER:
                return ".MoistureSensor";
            case MOTION:
                return ".MotionSensor";
            case OPENCLOSE:
                return ".OpenCloseSensor";
            case CLAMP:
                return ".Clamps";
            case SMOKE:
                return ".SmokeSensor";
            default:
                return "";
        }
    }

    /**
     * Subclass hook that sets up the device's state button; setupForDevice and updateControlBit
     * call it.
     */
    abstract void setupStateButton();

    abstract void setupState();

    /**
     * A device disabled by subscription shows "Control Disabled" if its state can be toggled, else
     * "Disabled". An unreachable device shows "No connection". A reachable device shows its live
     * demand only when it is on, can meter and has a last demand; otherwise it shows its state
     * adjective.
     */
    void setInfoForDevice() {
        mBinding.deviceStateIcon.setEventTag(EVENT_TAG.concat("."));
        if(getDevice().isDisabledBySubscription()) {
            if (getDevice().canStateBeToggled()) {
                mBinding.deviceState.setText("Control Disabled");
            } else {
                mBinding.deviceState.setText("Disabled");
            }
        } else {
            if (getDevice().canCommunicate()) {
                if (!getDevice().isOn() || !getDevice().canMeter() || getDevice().getLastDemand() == null) {
                    mBinding.deviceState.setText(getDevice().getAdjectiveForState(getDevice().isOn()));
                } else {
                    Pair<Double, Scale> lastDemand = getDevice().getLastDemand();
                    // The demand is rounded to a whole number and followed directly by the scale
                    // name, so 1234.6 with a scale named "W" gives "1235W".
                    mBinding.deviceState.setText(String.format(Locale.getDefault(), "%d%s", Math.round(lastDemand.first), lastDemand.second.getName()));
                }
            } else {
                mBinding.deviceState.setText("No connection");
            }
        }
    }

    /**
     * Appends rows in a fixed order: name, then group, icon, plugged-in, brightness, smart actions
     * and node information when each applies. The titles set here must match the string resources
     * compared in onSettingClicked, or taps on those rows do nothing.
     */
    void setupAboutGroup() {

        Bundle aboutName = new Bundle();
        aboutName.putInt("type", LayoutType.LINK_TO_DIALOG.getTypeId());
        aboutName.putString("title", getString(R.string.device_settings_name));
        aboutName.putString("state", getDevice().getName());
        aboutName.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
        mAbout.add(aboutName);

        if (getDevice().canBeGrouped()) {
            String groupName = getDevice().getGroupName();

            // A null or empty group name shows as "Unassigned". Any name is lowercased and then
            // passed through StringUtil.capitalize.
            if (TextUtils.isEmpty(groupName)) {
                groupName = "Unassigned";
            }

            Bundle group = new Bundle();
            group.putInt("type", LayoutType.LINK_TO_ACTIVITY.getTypeId());
            group.putString("title", getString(R.string.device_settings_group));
            group.putString("state", StringUtil.capitalize(groupName.toLowerCase()));
            group.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
            mAbout.add(group);
        }

        // The current icon is shown in place of text; the "icons" array and the current "icon" are
        // forwarded to the icon picker when the row is tapped.
        if (getDevice().canChangeIcon()) {
            Bundle group = new Bundle();
            group.putInt("type", LayoutType.LINK_TO_ACTIVITY.getTypeId());
            group.putString("title", getString(R.string.device_settings_device_icon));
            group.putBoolean("icon_as_state", true);
            group.putBoolean("icon_is_device", true);
            group.putInt("icon", getDevice().getDeviceIcon(this));
            group.putIntArray("icons", getDevice().getPossibleIcons());

            mAbout.add(group);
        }

        if (getDevice().canHaveChildDevice()) {
            LoadType loadType = getDevice().getLoadType();

            List<String> loadTypes = new ArrayList<>(LoadType.names(true));

            Bundle group = new Bundle();
            // This condition is the exact negation of the one that adds the demand response switch
            // in setupSettingsGroup. So the plugged-in row is an inline spinner when there is no
            // DR switch, and a link to DeviceDRSettingsActivity when there is one.
            if (!ChannelManager.getInstance().isFeatureEnabled(Feature.IncludeOtherDevicesInDr) || !getDevice().canElectForDr() || !Nucleus.hasDemandResponseEligibilityEnablement()
                    || getDevice().getType() == Type.THERMOSTAT) {
                group.putInt("type", LayoutType.LINK_TO_SPINNER.getTypeId());
                group.putStringArrayList("spinner_items", new ArrayList<>(loadTypes));
                // If the load type's name is not among the spinner items, indexOf yields -1 as the
                // selected position.
                group.putInt("spinner_selected_item", loadTypes.indexOf(LoadType.nameOf(loadType)));
            } else {
                group.putInt("type", LayoutType.LINK_TO_ACTIVITY.getTypeId());
            }
            group.putString("title", getString(R.string.device_settings_plugged_in));
            // A device with no load type shows the OtherAppliance name as its state.
            if(loadType != null) {
                group.putString("state", LoadType.nameOf(loadType));
            } else {
                group.putString("state", LoadType.OtherAppliance.getName());
            }
            group.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));

            mAbout.add(group);
        }

        // The slider row carries only the device UUID as a string, with no title or state.
        if (getDevice().isMultiLevelSwitch() && !getDevice().isBrightnessDisabledByForce()) {
            Bundle brightnessSetting = new Bundle();
            brightnessSetting.putInt("type", LayoutType.BRIGHTNESS_SLIDER.getTypeId());
            brightnessSetting.putString("device_uuid", getDevice().getUuid().toString());
            mAbout.add(brightnessSetting);
        }

        if (Nucleus.hasZipGatewaySupport()) {
            List<Rule> actions = RulesManager.getInstance().getRulesInvolvingDevice(DordavioApp.getSite(), getDevice().getUuid(), "smart_action");
            List<Rule> notifications = RulesManager.getInstance().getRulesInvolvingDevice(DordavioApp.getSite(), getDevice().getUuid(), "smart_notification");

            // Each count uses only rules whose isActive() is true, while count covers all rules of
            // both kinds.
            final int activeCount = ((int) StreamSupport.stream(actions).filter(Rule::isActive).count());
            final int activeCount2 = ((int) StreamSupport.stream(notifications).filter(Rule::isActive).count());
            final int count = actions.size() + notifications.size();
            final int activeRules = activeCount + activeCount2;

            if (count > 0) {
                Bundle notificationsBundle = new Bundle();
                notificationsBundle.putInt("type", LayoutType.LINK_TO_ACTIVITY.getTypeId());
                notificationsBundle.putString("title", getString(R.string.device_settings_smart_action_notifications_title));
                notificationsBundle.putBoolean("show_left_icon", true);
                notificationsBundle.putInt("left_icon", R.drawable.device_settings_smart_action_indicator);
                notificationsBundle.putInt("chevron_visibility", View.VISIBLE);
                // The state reads active over total; for example, 3 actions with 2 active and 1
                // notification with 1 active gives "3/4".
                notificationsBundle.putString("state", String.format(Locale.US, "%d/%d", activeRules, count));
                notificationsBundle.putInt("text_color", ContextCompat.getColor(this, R.color.device_settings_state));
                mAbout.add(notificationsBundle);
            }
        }

        // The node information row appears only when development features are on, and its tap
        // opens NodeInformationActivity with the device UUID.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            Bundle zwaveDebug = new Bundle();
            zwaveDebug.putInt("type", LayoutType.LINK_TO_ACTIVITY.getTypeId());
            zwaveDebug.putString("title", getString(R.string.device_settings_node_information_title));
            mAbout.add(zwaveDebug);
        }
    }

    /**
     * Appends the allow-control switch, the DR switch, signal strength, battery and advanced
     * configuration rows; signal strength is the only row added in every case.
     */
    void setupSettingsGroup() {
        if(getDevice().isControlBitModifiable()) {
            Bundle allowControl = new Bundle();
            allowControl.putInt("type", LayoutType.SWITCH.getTypeId());
            allowControl.putString("title", getString(R.string.device_settings_allow_control_title));
            allowControl.putString("summary", getString(R.string.device_settings_allow_control_summary));
            allowControl.putBoolean("switch_state", getDevice().isControlAllowed());
            mSettings.add(allowControl);
        }

        // The DR switch needs the IncludeOtherDevicesInDr feature, a device that can elect for DR,
        // Nucleus DR eligibility support, and a device type other than thermostat.
        if(ChannelManager.getInstance().isFeatureEnabled(Feature.IncludeOtherDevicesInDr) && getDevice().canElectForDr() && Nucleus.hasDemandResponseEligibilityEnablement()
            && getDevice().getType() != Type.THERMOSTAT) {
            Bundle includedInDr = new Bundle();
            includedInDr.putInt("type", LayoutType.SWITCH.getTypeId());
            includedInDr.putString("title", getString(R.string.device_settings_include_in_dr_title));
            includedInDr.putString("summary", getString(R.string.device_settings_include_in_dr_summary));
            includedInDr.putBoolean("switch_state", getDevice().isEligibleForDr());
            mSettings.add(includedInDr);
        }

        Bundle signalStrength = new Bundle();
        signalStrength.putInt("type", LayoutType.READ_ONLY.getTypeId());
        signalStrength.putString("title", getString(R.string.device_settings_signal_strength));
        signalStrength.putBoolean("icon_as_state", true);
        String rssi = getDevice().getRssi();
        // A null RSSI is passed on as null. Any other value must be a decimal integer string,
        // because Integer.valueOf throws NumberFormatException otherwise.
        signalStrength.putInt("icon", this.getSignalDrawableForLevel(NetworkUtil.getSignalLevelForRssi(rssi != null ? Integer.valueOf(rssi) : null)));
        mSettings.add(signalStrength);

        // A battery row needs both a battery state and hasBattery(); a level of 0 or below from
        // getBatteryStats adds no row.
        if(getDevice().getBatteryState() != null && getDevice().hasBattery()) {
            Pair<Integer, Integer> batteryVals = getBatteryStats(getDevice().getBatteryState());
            int batteryLevel = batteryVals.first;
            if (batteryLevel > 0) {
                Bundle battery = new Bundle();
                battery.putInt("type", LayoutType.READ_ONLY.getTypeId());
                battery.putString("title", getString(R.string.device_settings_battery_level));
                // 255 is reported for a low battery warning rather than a percentage
                if (batteryLevel == 255) {
                    battery.putString("state", "LOW");
                } else {
                    battery.putString("state", String.format(Locale.US, "%d%%", batteryLevel));
                }
                // The text color is the second value from getBatteryStats, which is black in this
                // class.
                battery.putInt("text_color", batteryVals.second);
                mSettings.add(battery);
            }
        }

        // Advanced configuration is offered only for Z-Wave devices with development features on;
        // its tap opens ZwaveAdvancedConfigurationDialog.
        if (SettingsHelper.shouldShowDevelopmentFeatures() && getDevice().getCategory() == Category.zwave) {
            Bundle advConfig = new Bundle();
            advConfig.putInt("type", LayoutType.LINK_TO_DIALOG.getTypeId());
            advConfig.putString("title", getString(R.string.device_settings_advanced_configuration_title));
            mSettings.add(advConfig);
        }
    }

    private void setupOverflow() {
        mToolbar.inflateMenu(R.menu.menu_device_settings);
    }

    void setupForDevice() {
        setupStateButton();
    }

    /**
     * Replaces every adapter item with the merged rows from mapToItemList.
     */
    void updateList() {
        mAdapter.setItems(mapToItemList());
    }

    /**
     * About rows come first with no header, then a "Settings" header and the settings rows. A null
     * or empty group adds nothing, so 3 about rows and 2 settings rows give 6 items.
     */
    private List<Bundle> mapToItemList() {
        List<Bundle> list = new ArrayList<>();

        List<Bundle> aboutGroup = this.getAboutGroup();
        if (aboutGroup != null && !aboutGroup.isEmpty()) {
            list.addAll(aboutGroup);
        }

        List<Bundle> settingsGroup = this.getSettingsGroup();
        if (settingsGroup != null && !settingsGroup.isEmpty()) {
            list.add(this.createHeaderBundle(SETTINGS_HEADER));
            list.addAll(settingsGroup);
        }

        return list;
    }

    /**
     * A header row carries only the HEADER type id and its title.
     */
    private Bundle createHeaderBundle(String headerName) {
        Bundle header = new Bundle();
        header.putInt("type", LayoutType.HEADER.getTypeId());
        header.putString("title", headerName);
        return header;
    }

    Device getDevice() {
        return this.mDevice;
    }

    /**
     * mapToItemList reads the groups through these getters, so an override changes which rows
     * reach the adapter.
     */
    List<Bundle> getAboutGroup() {
        return this.mAbout;
    }

    List<Bundle> getSettingsGroup() {
        return this.mSettings;
    }

    /**
     * The dialog title and message are filled with the device type lowercased and capitalized.
     * Save renames the device to the typed text. The text callback returns false for empty or
     * whitespace-only input, as Kotlin's isBlank is true for both.
     */
    void showRenameDialog()
    {
        final NamingDialog namingDialog = new NamingDialog(this);
        String deviceType = StringUtil.capitalize(mDevice.getType().toString().toLowerCase());
        namingDialog.setTitle(String.format(Locale.getDefault(), getString(R.string.rename_device_control_dialog_title), deviceType));
        namingDialog.setMessage(String.format(Locale.getDefault(), getString(R.string.rename_device_control_dialog_message), deviceType));
        namingDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save), (dialog, which) -> {
            renameDevice(namingDialog.getDisplayedText());
            dialog.dismiss();
        });

        namingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.eb_binding_button_cancel), (dialog, which) -> dialog.dismiss());

        namingDialog.setTxtCallback(input -> !StringsKt.isBlank(input));

        namingDialog.setDisplayedText(mDevice.getName());
        namingDialog.show();
    }

    private void showAdvancedConfigDialog() {
        ZwaveAdvancedConfigurationDialog dialog = new ZwaveAdvancedConfigurationDialog(this, getDevice());
        dialog.show();
    }

    /**
     * The old shortcut is removed while the device still has its old name. The launcher icon is
     * created only after setName and the subclass hook have run, and the about rows are then
     * rebuilt so the name row shows the new name.
     */
    void renameDevice(String newName)
    {
        DordavioApp.removeDeviceShortcut(getDevice());
        ScreenUtil.hideSoftKeyboard(mBinding.getRoot());

        getDevice().setName(newName);
        onDeviceRenamed();

        DordavioApp.createLauncherIcon(getDevice());

        setupAboutGroup();
        updateList();
    }

    /**
     * getResourceEntryName turns the drawable id into its entry name, which is what the device
     * stores. Only plugs, lights and thermostats record an "icon_changed" stat.
     */
    private void updateDeviceIcon() {
        String iconName = getResources().getResourceEntryName(mIconId);
        getDevice().setDeviceIcon(iconName);

        switch (mDevice.getType()) {
            case PLUG:
            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
            case THERMOSTAT:
                StatTracker.track(EVENT_TAG.concat(getEventTagSuffix()), "icon_changed");
                break;
            default:
                break;
        }
    }
    /**
     * After the device's control flag changes, the settings rows are rebuilt from
     * isControlAllowed() and the state button is set up again to match.
     */
    private void updateControlBit(boolean isChecked) {
        getDevice().setControlAllowed(isChecked);
        setupSettingsGroup();
        updateList();
        setupStateButton();
    }

    /**
     * Both the success and the error path rebuild the settings rows, so the DR switch is redrawn
     * from isEligibleForDr() either way; on failure a toast is shown as well.
     */
    private void updateDrEligibility(boolean isChecked) {
        getDevice().setEligibleForDr(isChecked).toCompletable().subscribe(
                ()->{
                    setupSettingsGroup();
                    updateList();
                }, e->{
                    Toaster.toast("Error updating inclusion in Peak Demand events.");
                    e.printStackTrace();
                    setupSettingsGroup();
                    updateList();
                });
    }

    /**
     * Sets the device's notification flag, then refreshes the status text and the settings rows.
     */
    private void updateNotificationEnabled(boolean isChecked) {
        getDevice().setNotificationEnabled(isChecked);
        setInfoForDevice();
        setupSettingsGroup();
        updateList();
    }

    /**
     * Pairs the raw battery level with black as the text color. setupSettingsGroup treats the
     * level as a percentage unless it is 0 or below, or 255.
     */
    Pair<Integer,Integer> getBatteryStats(BatteryState batteryState) {
        int batteryLevel = batteryState.getLevel();
        int batteryColor = ContextCompat.getColor(this, android.R.color.black);
        return Pair.create(batteryLevel, batteryColor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REMOVE_REQUEST) {
                setResult(DeviceConfigurationActivity.RESULT_EXCLUDED);
                finish();
            } else if(requestCode == ICON_SELECTION_REQUEST)  {
                mIconId = data.getExtras().getInt("selected_icon");
                updateDeviceIcon();
            }
        }
    }

    @Override
    public boolean onSettingClicked(Bundle setting) {
        LayoutType type = LayoutType.byId(setting.getInt("type"));
        if(type != null) {
            switch (type) {
                case LINK_TO_DIALOG:
                case LINK_TO_DIALOG_RULE:
                    final String title = setting.getString("title");
                    if(title != null && title.equals(getString(R.string.device_settings_name))) {
                        showRenameDialog();
                        return true;
                    } else if (title != null && title.equals(getString(R.string.device_settings_advanced_configuration_title))) {
                        showAdvancedConfigDialog();
                        return true;
                    }

                    // Dialog rows with no matching title may carry a "rule_uuid"; a rule found
                    // under that UUID is opened for editing with request code 4321. This path then
                    // breaks out of the switch and returns false.
                    final String ruleUuid = setting.getString("rule_uuid", null);
                    if(ruleUuid != null) {
                        UUID uuid = UUID.fromString(setting.getString("rule_uuid"));
                        Rule r = RulesManager.getInstance().getRuleByUuid(uuid, "rule");
                        if(r != null) {
                            launchAddRuleActivity(r, 4321);
                        }
                    }

                    break;
                case ADD_SCHEDULE:
                    // Opens AddRuleActivity with no rule extra, under request code 1234.
                    launchAddRuleActivity(null, 1234);
                    return true;

                case LINK_TO_ACTIVITY:
                    final String linkTitle = setting.getString("title");
                    if(linkTitle == null) {
                        break;
                    }

                    if(linkTitle.equals(getString(R.string.device_settings_group))) {
                        startActivity(new Intent(this, GroupManagementActivity.class));
                    } else if(linkTitle.equals(getString(R.string.device_settings_device_icon))) {
                        Intent selectionIntent = new Intent(this, DeviceIconSelectionActivity.class);
                        selectionIntent.putExtra("icons", setting.getIntArray("icons"));
                        selectionIntent.putExtra("selected_icon", setting.getInt("icon"));
                        startActivityForResult(selectionIntent, ICON_SELECTION_REQUEST);
                    } else if(linkTitle.equals(getString(R.string.device_settings_node_information_title))) {
                        Intent nodeInfo = new Intent(this, NodeInformationActivity.class);
                        nodeInfo.putExtra(EXTRA_DEVICE_UUID, mDeviceUuid.toString());
                        startActivity(nodeInfo);
                    } else if(linkTitle.equals(getString(R.string.device_settings_smart_action_notifications_title))) {
                        Intent i = new Intent(this, SmartActionNotificationsActivity.class);
                        i.putExtra("uuid", mDeviceUuid.toString());
                        startActivity(i);
                    } else if(linkTitle.equals(getString(R.string.device_settings_plugged_in))) {
                        Intent intent = new Intent(this, DeviceDRSettingsActivity.class);
                        intent.putExtra("deviceUuid", getDevice().getUuid());
                        intent.putExtra("do_later", false);
                        startActivity(intent);
                        finish();
                    } else {
                        // No specific label
                        return false;
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onSettingLongClicked(Bundle setting) {
        // The LayoutType lookup result is discarded and false is always returned, so long clicks
        // are never reported as handled.
        LayoutType.byId(setting.getInt("type"));
        return false;
    }

    @Override
    public boolean onCheckedChange(Bundle setting, boolean isChecked) {
        LayoutType type = LayoutType.byId(setting.getInt("type"));
        final String switchTitle = setting.getString("title");
        if(type != null) {
            switch (type) {
                case SWITCH:
                    if (switchTitle != null) {
                        if (switchTitle.equals(getString(R.string.device_settings_allow_control_title))) {
                            updateControlBit(isChecked);
                            // For a plug switched on, this records "allow_control_on" under
                            // "DeviceDetails.Plug".
                            StatTracker.track(EVENT_TAG.concat(getEventTagSuffix()), isChecked ? "allow_control_on" : "allow_control_off");
                            setupSettingsGroup();
                            return true;
                        } else if (switchTitle.equals(getString(R.string.device_settings_include_in_dr_title))) {
                            StatTracker.track(EVENT_TAG.concat(getEventTagSuffix()), isChecked ? "dr_enabled" : "dr_disabled");
                            updateDrEligibility(isChecked);
                            return true;
                        }
                    }

                    break;

                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onSpinnerItemSelected(Bundle setting, int position) {
        // Reports the selection as handled whenever the row has a title; the chosen position is
        // not applied to the device here.
        return setting.getString("title") != null;
    }

    @Override public void onItemClicked(Pair<Integer, String> item) {}

    /**
     * Rebuilds the settings rows so the signal strength icon reflects the new RSSI.
     */
    @Override
    public void onRssiChanged(String newRssi) {
        setupSettingsGroup();
        updateList();
    }

    @Override
    public void onInterfaceUpdated() {}

    /**
     * Stores the chosen load type on the device.
     */
    void updatePluggedInDevice(LoadType loadType) {
        getDevice().setLoadType(loadType);
    }

    /**
     * When a rule is given, its UUID goes under "rule" so AddRuleActivity can edit it; with no
     * rule, the activity gets no extra.
     */
    private void launchAddRuleActivity(Rule rule, int requestCode) {
        Intent i = new Intent(this, AddRuleActivity.class);
        if(rule != null) {
            i.putExtra("rule", rule.getUuid());
        }
        startActivityForResult(i, requestCode);
    }

    /**
     * Swipe to refresh asks the device to refresh; the spinner is stopped in onRefreshed when the
     * device reports back.
     */
    @Override
    public void onRefresh() {
        getDevice().refresh();
    }

    @Override
    public void onRefreshed() {
        mBinding.swipeRefresh.setRefreshing(false);
    }

    /**
     * Removes the first row whose title equals settingTitle, with rows that have no title compared
     * as "". Returns true only when such a row was found and removed from the list.
     */
    public boolean removeSettingFromCategory(List<Bundle> category, String settingTitle) {
        Bundle setting = StreamSupport.stream(category)
                .filter(setting1 -> setting1.getString("title", "").equals(settingTitle))
                .findFirst().orElse(null);
        return setting != null && category.remove(setting);
    }

    @Override
    public void onDeviceUpdated() {
        // Work is posted to the main-looper handler so the view and adapter updates run on the UI
        // thread. The icon view is refreshed only while it is visible, and both row groups are
        // then rebuilt.
        mHandler.post(()->{
            if(mBinding.deviceStateIcon.getVisibility() == View.VISIBLE) {
                mBinding.deviceStateIcon.setDeviceIcon(getDevice().getDeviceIcon(this));
                mBinding.deviceStateIcon.updateState();
            }
            setupAboutGroup();
            setupSettingsGroup();
            updateList();
        });
    }

    /**
     * Signal levels 0 to 3 map to strength icons 1 to 4, so level 2 gives ic_signal_strength_3.
     * Any other level, including negatives, shows the disconnected icon.
     */
    private int getSignalDrawableForLevel(int level) {
        switch(level) {
            case 0:
                return R.drawable.ic_signal_strength_1;
            case 1:
                return R.drawable.ic_signal_strength_2;
            case 2:
                return R.drawable.ic_signal_strength_3;
            case 3:
                return R.drawable.ic_signal_strength_4;
            default:
                return R.drawable.ic_signal_strength_disconnected;
        }
    }
}
