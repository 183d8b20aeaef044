/*
 * Shows every device of one type for the selected site, grouped by lowercased group name. The
 * toolbar subtitle counts devices that are on, and each group header can switch the whole group on
 * or off. onCreate reads the type extra and sets up the toolbar, menu, refresh and add button.
 * onResume registers for site device-list events and builds the groups, and each PARSED event
 * rebuilds them. The build runs on a background scheduler and posts every view and map change to a
 * main-looper handler. When the list holds exactly one device, a one-time tap-target tutorial is
 * shown on its button and its completion is stored in shared preferences.
 */
package com.dordavio.blueprint.devices.ui.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.databinding.ActivityDeviceControlBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceCategoryBinding;
import com.dordavio.blueprint.databinding.FragmentDeviceStateControlItemBinding;
import com.dordavio.blueprint.devices.ui.groups.GroupManagementActivity;
import com.dordavio.blueprint.devices.ui.manager.add.AddDeviceActivity;
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.extensions.DeviceExtensions;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.prettyprint.TypefaceAdapter;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.widget.button.DeviceStateButton;
import com.dordavio.blueprint.widgetsnew.recyclerview.AutoFitGridRecyclerView;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceControlActivity extends CustomerAwareActivity implements
        DeviceStateControlAdapter.OnDeviceInteractionListener,
        SwipeRefreshLayout.OnRefreshListener, Site.DeviceListListener {
    /**
     * Intent extra key whose string value is passed to Type.lookup.
     */
    public static final String EXTRA_DEVICE_TYPE = "device_type";
    /**
     * Base analytics tag; getEventTag appends a per-type suffix to it.
     */
    private static final String EVENT_TAG = "DeviceLanding";

    private ActivityDeviceControlBinding mBinding;
    private Type mDeviceType;

    private Handler mHandler;

    /**
     * Maps the lowercased group name (or "unassigned") to that group's devices, sorted by name. It
     * is replaced as a whole on the main thread at the end of each build, and the header click,
     * on-count, refresh and state-change paths all read it.
     */
    private HashMap<String, List<Device>> mGroupsMap = new HashMap<>();
    /**
     * Maps each group key to its inflated header and grid binding. It is used to update one
     * group's on indicator when a device changes and to detach adapters in onDestroy, and it is
     * recreated at the start of each build.
     */
    private HashMap<CharSequence, FragmentDeviceCategoryBinding> mGroupHeaderMap;
    /**
     * Binding of the last group added in a build; the tutorial targets the first device cell of
     * this group.
     */
    private FragmentDeviceCategoryBinding mShowcaseCategoryBinding;

    private Toolbar mToolbar;

    /**
     * True while a build is running; further setupCategories calls are dropped, not queued, until
     * the subscriber resets it.
     */
    private boolean settingUp;

    /**
     * Preference key for the tutorial; it is non-null only when the built list holds exactly one
     * device of a type that has a key.
     */
    private ShowcaseSharedPrefsKey mShowcaseTypeKey;

    /**
     * Static so the anonymous tap-target builders can reach it; it is reloaded on every onCreate.
     */
    private static Typeface mShowcaseTypeface;

    /**
     * Joins the base tag and the type suffix, e.g. PLUG gives "DeviceLanding.Plug" and a type
     * without a suffix gives plain "DeviceLanding".
     */
    @Override
    public String getEventTag() {
        return EVENT_TAG + getEventTagSuffix();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so that no tutorial is attempted before the first build computes a key.
        this.mShowcaseTypeKey = null;

        mShowcaseTypeface = TypefaceAdapter.getTypeface(this, "graphik_regular.ttf");

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_control);

        if (getIntent() == null) throw new RuntimeException("Must include device type");
        // When the extras bundle is present but has no type string, creation stops with an
        // exception.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            final String deviceType = args.getString(EXTRA_DEVICE_TYPE);
            if (deviceType == null) throw new RuntimeException("Must include device type");

            // The resolved type drives the title, the subtitle wording, tracking, and which
            // devices the build lists.
            mDeviceType = Type.lookup(deviceType);
        }

        mToolbar = mBinding.toolbar;
        mToolbar.setTitle(getNameResourceForDeviceType());
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mToolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        mToolbar.setNavigationOnClickListener(v -> finish());
        // Only the groups item is handled; returning false leaves any other item to default
        // handling.
        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId()== R.id.groups) {
                startActivity(new Intent(DeviceControlActivity.this, GroupManagementActivity.class));

                // Tracking fires only for lights and plugs, as decided by validateTagFiring.
                if (validateTagFiring()) {
                    StatTracker.track(getEventTag(), "groups_tapped");
                }

                return true;
            }

            return false;
        });

        setupOptionsMenu();

        mBinding.swipeRefresh.setOnRefreshListener(this);
        // Main-looper handler: setupCategories runs on a background scheduler and routes every
        // view and map update through it.
        mHandler = new Handler(Looper.getMainLooper());

        setupFab();
    }

    /**
     * True only for indoor lighting, outdoor lighting and plugs; it gates every StatTracker call
     * in this class.
     */
    private boolean validateTagFiring() {
        switch (mDeviceType) {
            default:
                return false;

            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
            case PLUG:
                return true;
        }
    }

    private void setupOptionsMenu() {
        mToolbar.inflateMenu(R.menu.menu_groups);
    }

    /**
     * The add button is visible only when development features are on and the DeviceAdd feature is
     * enabled; otherwise its listener is cleared and it is hidden. The intent carries the category
     * derived from the current type.
     */
    private void setupFab() {
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            if (ChannelManager.getInstance().isFeatureEnabled(Feature.DeviceAdd)) {
                mBinding.addDeviceFab.setOnClickListener(v -> {
                    final Intent intent = new Intent(DeviceControlActivity.this, AddDeviceActivity.class);
                    intent.putExtra("category_type", DeviceCategoryItem.from(mDeviceType));
                    startActivity(intent);
                });
                mBinding.addDeviceFab.setVisibility(View.VISIBLE);
            } else {
                mBinding.addDeviceFab.setOnClickListener(null);
                mBinding.addDeviceFab.setVisibility(View.GONE);
            }
        } else {
            mBinding.addDeviceFab.setOnClickListener(null);
            mBinding.addDeviceFab.setVisibility(View.GONE);
        }
    }

    /**
     * Both lighting types share one section title, and any type not listed here falls back to the
     * settings section name.
     */
    private int getNameResourceForDeviceType() {
        switch (mDeviceType) {
            default:
                return Section.SETTINGS.getNameResource();

            case PLUG:
                return Section.PLUGS.getNameResource();

            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                return Section.LIGHTS_SWITCHES.getNameResource();

            case CLAMP:
                return Section.CLAMPS.getNameResource();

            case SENSOR:
                return Section.SENSORS.getNameResource();
        }
    }

    /**
     * Types not listed here yield an empty suffix.
     */
    private String getEventTagSuffix() {
        switch (mDeviceType) {
            default:
                return "";

            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                return ".Light";

            case PLUG:
                return ".Plug";

            case SENSOR:
                return ".Sensor";

            case DOOR_LOCK:
                return ".Doorlock";

            case CLAMP:
                return ".Clamps";

            case WATER:
                return ".MoistureSensor";

            case MOTION:
                return ".MotionSensor";

            case OPENCLOSE:
                return ".OpenCloseSensor";

            case SMOKE:
                return ".SmokeSensor";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Site site = DordavioApp.getSite();
        // While registered, device-list events reach onDeviceListEvent and trigger rebuilds; the
        // listener is removed in onStop.
        if (site != null) site.addDeviceListListener(this);
        // Rebuilding on every resume shows changes made while another screen was in front.
        setupCategories();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Site site = DordavioApp.getSite();
        if (site != null) site.removeDeviceListListener(this);
    }

    /**
     * Rebuilds all group views off the main thread. It collects the selected site's devices of
     * this type, buckets them by lowercased group name, sorts the groups and the devices in each,
     * and posts one header and grid per group. After that it publishes the new map, refreshes the
     * subtitle and picks a tutorial key, and the main-thread subscriber then may start the
     * tutorial.
     */
    private void setupCategories() {
        if (!settingUp) {
            settingUp = true;
            Single.just(1).flatMap(unused -> {
                // Clearing is posted, so it runs on the main thread ahead of the category views
                // posted below, because the handler runs posts in order.
                mHandler.post(() -> mBinding.categories.removeAllViews());

                // Filled locally and published only at the end, so the main thread never reads a
                // half-filled map.
                final HashMap<String, List<Device>> groupsMap = new HashMap<>();
                mGroupHeaderMap = new HashMap<>();

                final Site site = getSelectedSite();
                List<Device> devices = new ArrayList<>();

                if (site != null) {
                    devices = StreamSupport.stream(site.getDevicesOfType(mDeviceType)).collect(Collectors.toList());
                }

                // An empty list closes the screen; the build still runs to the end with no groups.
                if (devices != null && devices.size() == 0) { // no devices of this type, so leave
                    finish();
                }

                if (devices != null) {
                    StreamSupport.stream(devices).forEach(device -> {
                        final String group;
                        // E.g. groups named "Kitchen" and "kitchen" both land under "kitchen", and
                        // a device with no group name lands under "unassigned".
                        if (!TextUtils.isEmpty(device.getGroupName())) {
                            group = device.getGroupName().toLowerCase();
                        } else {
                            group = "unassigned";
                        }

                        if (groupsMap.containsKey(group)) {
                            List<Device> groupDevices = groupsMap.get(group);
                            if (groupDevices == null) groupDevices = new ArrayList<>();
                            groupDevices.add(device);
                            groupsMap.put(group, groupDevices);
                        } else {
                            List<Device> groupDevices = new ArrayList<>();
                            groupDevices.add(device);
                            groupsMap.put(group, groupDevices);
                        }
                    });
                }

                // TreeMap orders the keys by natural string order, e.g. "bedroom", "kitchen",
                // "unassigned".
                final Map<String, List<Device>> sortedGroups = new TreeMap<>(groupsMap);
                for (final Map.Entry<String, List<Device>> entry : sortedGroups.entrySet()) {
                    final List<Device> deviceList = entry.getValue();
                    //Sorting the devices in ascending order
                    Collections.sort(deviceList, (o1, o2) -> {
                        // Case-insensitive name order. When only one name is null, the named
                        // device comes first; two null names compare equal.
                        if (o1.getName() != null && o2.getName() != null) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        }
                        if (o1.getName() == null) return o2.getName() == null ? 0 : 1;
                        return -1;
                    });
                    // Each list is sorted in place, so this stores the same list object again.
                    sortedGroups.put(entry.getKey(), entry.getValue());

                    // Each group's views are built on the main thread, and the adapter receives
                    // the same list object that ends up in mGroupsMap.
                    mHandler.post(() -> {
                        DeviceStateControlAdapter adapter = new DeviceStateControlAdapter(entry.getValue(), DeviceControlActivity.this);
                        adapter.setHasStableIds(true);

                        final FragmentDeviceCategoryBinding binding = DataBindingUtil
                                .inflate(LayoutInflater.from(DeviceControlActivity.this), R.layout.fragment_device_category, null, false);

                        // The title shows the lowercased key, and the header click reads it back
                        // to look the group up in mGroupsMap.
                        binding.header.title.setText(entry.getKey());
                        binding.devices.setAdapter(adapter);
                        binding.devices.setNestedScrollingEnabled(false);

                        // Sensor and door-lock groups get no toggle, and their indicator keeps its
                        // inflated state.
                        if (mDeviceType == Type.SENSOR || mDeviceType == Type.DOOR_LOCK) {
                            binding.header.content.setOnClickListener(null);
                        } else {
                            binding.header.content.setOnClickListener(view -> {
                                TextView headerView = binding.header.title;
                                View indicator = binding.header.groupIndicator;

                                // A visible indicator means at least one device in the group is
                                // on, so the tap turns every controllable device off; otherwise it
                                // turns them all on. E.g. with one of three lights on, all three
                                // are switched off.
                                boolean shouldTurnOff = indicator.getVisibility() == View.VISIBLE;

                                List<Device> devices1 = mGroupsMap.get(headerView.getText().toString());

                                if (devices1 != null) {
                                    StreamSupport.stream(devices1).forEach(d -> {
                                        if (d.isControlAllowed()) {
                                            if (shouldTurnOff) d.turnOff();
                                            else d.turnOn();
                                        }
                                    });

                                    // The indicator flips at once without waiting for device
                                    // reports; onDeviceStateChange later recomputes it from the
                                    // actual states.
                                    indicator.setVisibility(shouldTurnOff ? View.GONE : View.VISIBLE);
                                }

                                if (validateTagFiring()) {
                                    // The event name follows the indicator just set: "group_on" or
                                    // "group_off".
                                    StatTracker.track(getEventTag(), indicator.getVisibility() == View.VISIBLE ? "group_on" : "group_off");
                                }
                            });

                            // The initial indicator shows whether any device in this group is on
                            // at build time.
                            final boolean isDeviceOn = isDeviceOnFromCategory(deviceList);

                            binding.header.groupIndicator.setVisibility(isDeviceOn ? View.VISIBLE : View.GONE);
                        }

                        mBinding.categories.addView(binding.getRoot());

                        // Stored under the same key as in mGroupsMap so that updateCategoryState
                        // can find this header.
                        mGroupHeaderMap.put(entry.getKey(), binding);

                        // Overwritten for each group, so once all posts have run it holds the last
                        // group in sorted order.
                        mShowcaseCategoryBinding = binding;
                    });
                }

                // Posted after every category post, so the map is swapped only once every group
                // view exists. updateOnCount's own post queues behind it and counts the new map.
                mHandler.post(() -> mGroupsMap = groupsMap);
                updateOnCount();

                // Read by doShowcase once the subscriber runs on the main thread.
                this.mShowcaseTypeKey = getShowcaseSharedPrefsKeyType(devices);

                return Single.just(1);
            }).subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(unused -> {
                        // Runs on the main thread; clearing the flag lets the next event rebuild.
                        settingUp = false;
                        if (mShowcaseCategoryBinding != null) {
                            doShowcase();
                        }
                    });
        }
    }

    /**
     * Only a single-device list gets a key. Lights map to LIGHT_KEY, plugs to PLUG_KEY, the sensor
     * family to SENSOR_KEY, and clamps and thermostats to their own keys. Any other type, or any
     * count other than one, gives null and no tutorial.
     */
    private ShowcaseSharedPrefsKey getShowcaseSharedPrefsKeyType(List<Device> devices) {
        if (1 == devices.size()) {
            switch (devices.get(0).getType())
            {
                case INDOOR_LIGHTING:
                case OUTDOOR_LIGHTING:
                    return ShowcaseSharedPrefsKey.LIGHT_KEY;
                case PLUG:
                    return ShowcaseSharedPrefsKey.PLUG_KEY;
                case WATER:
                case MOTION:
                case OPENCLOSE:
                case SMOKE:
                case SENSOR:
                    return ShowcaseSharedPrefsKey.SENSOR_KEY;
                case CLAMP:
                    return ShowcaseSharedPrefsKey.CLAMP_KEY;
                case THERMOSTAT:
                    return ShowcaseSharedPrefsKey.THERMOSTAT_KEY;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Sums the on-counts of every group on the main thread and writes the toolbar subtitle. It is
     * posted, so it reads mGroupsMap only after replacements posted earlier.
     */
    private void updateOnCount() {
        mHandler.post(() -> {
            final int[] onCount = {0};

            StreamSupport.stream(mGroupsMap.entrySet())
                    .map(Map.Entry::getValue)
                    .forEach(list -> onCount[0] += getOnCountForCategory(list));

            mToolbar.setSubtitle(getSubtitleForCount(onCount[0]));
        });
    }

    /**
     * Examples: plugs with 0 on give "No plugs on", lights with 1 give "1 light on" and with 3
     * give "3 lights on". Clamps or sensors give "None connected" for 0 and "2 connected" for 2,
     * and other types use "device" or "devices".
     */
    private String getSubtitleForCount(int onCount) {
        String count = onCount == 0 ? "No" : String.valueOf(onCount);

        String item = "device";

        switch (mDeviceType) {
            case INDOOR_LIGHTING:
            case OUTDOOR_LIGHTING:
                item = "light";
                break;

            case PLUG:
                item = "plug";
                break;

            case CLAMP:
            case SENSOR:
                // Clamps and sensors return here, before the plural rule below.
                count = onCount == 0 ? "None" : count;
                return String.format(Locale.getDefault(), "%s connected", count);
        }

        // Plural for zero and for more than one, so only a count of 1 stays singular.
        if (onCount == 0 || onCount > 1) item = item + "s";

        return String.format(Locale.getDefault(), "%s %s on", count, item);
    }

    /**
     * Finds the first group whose list contains the device, recomputes that group's indicator from
     * its on-count and posts the change, then stops looping. A group without a stored binding is
     * skipped.
     */
    private void updateCategoryState(Device device) {
        for (Map.Entry<String, List<Device>> entry : mGroupsMap.entrySet()) {
            List<Device> devices = entry.getValue();

            if (devices.contains(device)) {
                final FragmentDeviceCategoryBinding categoryBinding = mGroupHeaderMap.get(entry.getKey());

                if (categoryBinding != null) {
                    final boolean isDeviceOn = isDeviceOnFromCategory(devices);

                    mHandler.post(() -> categoryBinding.header.groupIndicator.setVisibility(isDeviceOn ? View.VISIBLE : View.GONE));
                }

                break;
            }
        }
    }

    /**
     * A null list counts as zero; otherwise the count comes from
     * DeviceExtensions.getDeviceOnCount.
     */
    private long getOnCountForCategory(List<Device> devices) {
        if (devices != null) {
            return DeviceExtensions.getDeviceOnCount(devices);
        }

        return 0;
    }

    /**
     * True when at least one device in the list counts as on.
     */
    private boolean isDeviceOnFromCategory(List<Device> devices) {
        return devices != null && getOnCountForCategory(devices) > 0;
    }

    /**
     * Shows the tutorial when a key exists and its preference is missing or false. It waits for
     * the next global layout of the target grid so that position 0 has a view holder, then removes
     * the listener so the check runs once even if nothing was shown. Light and plug keys get a tap
     * prompt first, sensor and clamp keys get only the long-press prompt, and other keys show
     * nothing.
     */
    private void doShowcase() {
        final SharedPreferences settings = SettingsHelper.getPreferences(this);

        if ((mShowcaseTypeKey != null)
                && (!settings.contains(mShowcaseTypeKey.toString()) || !settings.getBoolean(mShowcaseTypeKey.toString(), false))
                && mShowcaseCategoryBinding != null)
        {
            final AutoFitGridRecyclerView recyclerView = mShowcaseCategoryBinding.devices;

            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null != recyclerView.getAdapter()) {
                        String showcase_text_initial = "";

                        // Position 0 holds the only device, since a key exists only for one-device
                        // lists.
                        final DeviceStateControlAdapter.BindingClickViewHolder firstViewHolder = (DeviceStateControlAdapter.BindingClickViewHolder)recyclerView.findViewHolderForAdapterPosition(0);

                        DeviceStateButton deviceStateButton = null;
                        if (null != firstViewHolder) {
                            final FragmentDeviceStateControlItemBinding binding = (FragmentDeviceStateControlItemBinding)firstViewHolder.getBinding();

                            if ((null != binding) && (null != mShowcaseTypeKey)) {
                                switch (mShowcaseTypeKey) {
                                    case LIGHT_KEY:
                                    case SWITCH_KEY:
                                        deviceStateButton = binding.stateButton;
                                        showcase_text_initial = "Tap the icon to control the light";
                                        break;
                                    case PLUG_KEY:
                                        deviceStateButton = binding.stateButton;
                                        showcase_text_initial = "Tap the icon to control the plug";
                                        break;
                                    case SENSOR_KEY:
                                    case CLAMP_KEY:
                                        deviceStateButton = binding.stateButton;
                                        // Sensor and clamp keys keep the empty initial text;
                                        // tapShowcaseHappyPath uses the long-press text for them
                                        // instead.
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (null != deviceStateButton){
                            DeviceControlActivity.this.tapShowcaseHappyPath(settings, deviceStateButton, showcase_text_initial, "Tap and hold the icon to view details");
                        }
                    }

                    // Removed after the first layout pass, whether or not the tutorial was shown.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Lights and plugs get two steps. The first target shows the tap text, and tapping it forwards
     * the click to the button and opens a second target that ends only on a long press. Sensors
     * and clamps get a single target with the long-press text, where a tap does nothing and a long
     * press finishes. Finishing stores the key as true and performs the button's long click.
     */
    private void tapShowcaseHappyPath(SharedPreferences settings, View target, String showcase_text_initial, String showcase_text_final ) {
        // One editor is shared by every listener below, and each put is applied immediately.
        final SharedPreferences.Editor settingsEditor = settings.edit();
        // Sensor and clamp show the long-press text in the first step, because for them the first
        // step is also the last.
        final String showcase_text = (ShowcaseSharedPrefsKey.SENSOR_KEY == this.mShowcaseTypeKey
                || ShowcaseSharedPrefsKey.CLAMP_KEY == this.mShowcaseTypeKey)
                ? showcase_text_final
                : showcase_text_initial;

        // Text size and target radius come from integer resources and are reused for both targets.
        final int showcase_text_size = getResources().getInteger(R.integer.showcase_text_size);
        final int showcase_target_radius = getResources().getInteger(R.integer.showcase_target_radius);

        TapTargetView.showFor(this,
                TapTarget.forView(target, showcase_text)
                        .outerCircleColor(R.color.showcase_circle)
                        .targetCircleColor(R.color.showcase_target)
                        .transparentTarget(true)
                        .tintTarget(true)
                        .dimColor(R.color.showcase_target)
                        .titleTextColor(R.color.showcase_text)
                        .titleTextSize(showcase_text_size)
                        .textTypeface(DeviceControlActivity.mShowcaseTypeface)
                        .drawShadow(true)
                        .targetRadius(showcase_target_radius),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView tapTargetView) {
                        // For every key except SENSOR_KEY and CLAMP_KEY, a tap forwards the
                        // click and opens the long-press step.
                        if (ShowcaseSharedPrefsKey.SENSOR_KEY != DeviceControlActivity.this.mShowcaseTypeKey
                                && ShowcaseSharedPrefsKey.CLAMP_KEY != DeviceControlActivity.this.mShowcaseTypeKey) {
                            super.onTargetClick(tapTargetView);

                            // callOnClick runs the button's own click listener, so the device
                            // toggles as in normal use.
                            target.callOnClick();

                            TapTargetView.showFor(DeviceControlActivity.this,
                                    TapTarget.forView(target, showcase_text_final)
                                            .outerCircleColor(R.color.showcase_circle)
                                            .targetCircleColor(R.color.showcase_target)
                                            .transparentTarget(true)
                                            .tintTarget(true)
                                            .dimColor(R.color.showcase_target)
                                            .titleTextColor(R.color.showcase_text)
                                            .titleTextSize(showcase_text_size)
                                            .textTypeface(DeviceControlActivity.mShowcaseTypeface)
                                            .drawShadow(true)
                                            .targetRadius(showcase_target_radius),
                                    new TapTargetView.Listener() {
                                        @Override
                                        public void onTargetLongClick(TapTargetView land_tapTargetView) {

                                            // Storing true marks this tutorial done, so doShowcase
                                            // skips it on later builds.
                                            settingsEditor.putBoolean(DeviceControlActivity.this.mShowcaseTypeKey.toString(), true);
                                            settingsEditor.apply();
                                            // The long click runs only after the flag is saved.
                                            target.performLongClick();

                                            land_tapTargetView.dismiss(true);
                                        }

                                        @Override
                                        public void onTargetClick(TapTargetView land_tapTargetView) {
                                            // Ignore taps; only a long press ends this step.
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onTargetLongClick(TapTargetView tapTargetView) {
                        // Only sensor and clamp finish on a long press of the first target; for
                        // lights and plugs a long press here has no effect.
                        if ((ShowcaseSharedPrefsKey.SENSOR_KEY == DeviceControlActivity.this.mShowcaseTypeKey)
                                || (DeviceControlActivity.this.mShowcaseTypeKey == ShowcaseSharedPrefsKey.CLAMP_KEY)) {
                            settingsEditor.putBoolean(DeviceControlActivity.this.mShowcaseTypeKey.toString(), true);
                            settingsEditor.apply();
                            target.performLongClick();

                            tapTargetView.dismiss(true);
                        }
                    }

                    @Override
                    public void onTargetCancel(TapTargetView tapTargetView) {
                        // Cancelling the first target also stores the flag as true.
                        super.onTargetCancel(tapTargetView);

                        // Don't show the tutorial again once it is cancelled.
                        settingsEditor.putBoolean(DeviceControlActivity.this.mShowcaseTypeKey.toString(), true);
                        settingsEditor.apply();
                    }
                });
    }

    /**
     * Called by the adapter when a device changes; it refreshes the subtitle and the on indicator
     * of that device's group.
     */
    @Override
    public void onDeviceStateChange(Device device) {
        updateOnCount();
        updateCategoryState(device);
    }

    @Override
    public void onRefresh() {
        // Asks every listed device in every group to refresh.
        StreamSupport.stream(mGroupsMap.entrySet())
                .map(Map.Entry::getValue)
                .flatMap(StreamSupport::stream)
                .forEach(Device::refresh);

        // The spinner is stopped after five seconds whatever the devices reply, and errors are
        // only printed; a PARSED event can stop it sooner.
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> mBinding.swipeRefresh.setRefreshing(false), Throwable::printStackTrace);
    }

    @Override
    public void onDeviceListEvent(Site.DeviceListEvent event) {
        if (event != null) {
            switch (event) {
                case PARSED:
                    setupCategories();
                    mBinding.swipeRefresh.setRefreshing(false);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The map is null until the first build starts; each group grid has its adapter detached.
        if (mGroupHeaderMap != null) {
            StreamSupport.stream(mGroupHeaderMap.entrySet())
                    .filter(entry -> entry != null)
                    .map(Map.Entry::getValue)
                    .forEach(binding -> binding.devices.setAdapter(null));
        }
    }
}
