/*
 * Shows a settings screen for a bridge device as one list of Bundle rows in three groups: status,
 * tools and about. onResume fills mSettingsMap with one Bundle list per group header, and
 * mapToItemList flattens the groups into the adapter in a fixed order. Four bridge event streams
 * are merged and debounced so that bursts of events cause one rebuild of the status group. Clicks
 * are dispatched first on the row's "type" and then on its title string. Depending on the row, a
 * click copies text, opens a category or setup screen, opens a custom tab, or runs a gas-meter
 * include or exclude chain whose progress is shown in a snack. An exclusion dialog and a
 * typed-confirmation remove button share mRemoveDialog and the text watcher.
 */
package com.dordavio.blueprint.devices.ui.settings.energybridge;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.access.Feature;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.usage.FuelType;
import com.dordavio.blueprint.commons.utils.NetworkUtil;
import com.dordavio.blueprint.databinding.ActivityEbSettingsBinding;
import com.dordavio.blueprint.devices.DeviceHelper;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.domain.PwlyUriSchemeHelper;
import com.dordavio.blueprint.mqttdevices.device.Device;
import com.dordavio.blueprint.domain.customer.devices.Meter;
import com.dordavio.blueprint.domain.customer.features.ChannelManager;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.extensions.SiteExtensions;
import com.dordavio.blueprint.extensions.ViewExtensions;
import com.dordavio.blueprint.mqtt.energybridge.os.Channel;
import com.dordavio.blueprint.mqtt.energybridge.os.EbOS;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqtt.zigbee.Diagnostics;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupActivity;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.SettingsHelper;
import com.dordavio.blueprint.util.Tuple2;
import com.dordavio.blueprint.util.customtabs.CustomTabActivityHelper;
import com.dordavio.blueprint.util.customtabs.CustomTabsHelper;
import com.dordavio.blueprint.util.customtabs.WebViewFallback;
import com.dordavio.blueprint.widget.dialog.EnergyBridgeResetDialog;
import com.dordavio.blueprint.widget.dialog.ZwaveExclusionProgressDialog;
import com.dordavio.blueprint.widgetsnew.snack.IndeterminateProgressSnack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.stream.StreamSupport;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Acts as the adapter's click listener, as the text watcher for a typed "Remove" confirmation, and
 * as the listener for results from the Z-Wave exclusion progress dialog.
 */
public class EbSettingsActivity extends CustomerAwareActivity implements SettingsAdapter.OnItemClickListener, TextWatcher, ZwaveExclusionProgressDialog.OnDeviceExcludedListener {

    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on
     * RESET_API_REQUEST and WIFI_SETUP_REQUEST, and finishes the screen when either returns
     * RESULT_OK.
     */
    public static final int BIND_REQUEST = 4334;
    public static final int WIFI_SETUP_REQUEST = 4321;
    public static final int RESET_API_REQUEST = 1234;
    public static final int ZWAVE_RESET_REQUEST = 3443;
    public static final int ZIGBEE_RESET_REQUEST = 5112;

    private static final String LOG_TAG = EbSettingsActivity.class.getSimpleName();

    /**
     * Category name passed to StatTracker with each tracked click and retry, and returned by
     * getEventTag.
     */
    private static final String EVENT_TAG = "MyDevices.EnergyBridge";

    //Categories
    private static final String STATUS_HEADER = "Energy Bridge Status";
    /**
     * These strings and STATUS_HEADER above serve both as keys into mSettingsMap and as the titles
     * shown on the header rows.
     */
    private static final String TOOLS_HEADER = "Tools";
    private static final String ABOUT_HEADER = "About";

    private ActivityEbSettingsBinding mBinding;

    /**
     * Maps each group header to that group's rows. Each setup*Category method replaces only its
     * own entry, and mapToItemList reads the entries back in a fixed order.
     */
    private HashMap<String, List<Bundle>> mSettingsMap;
    private SettingsAdapter mAdapter;
    private ClipboardManager mClippy;
    /**
     * Holds the last exclusion dialog built by showZWaveExclusionDialog.
     * enableRemoveButtonIfAppropriate reads its positive button, so that dialog must already be
     * built and shown before text changes arrive.
     */
    private AlertDialog mRemoveDialog;
    /**
     * Built once in onCreate with this activity as listener, so its outcome arrives in
     * onDeviceExclusionSuccess or onDeviceExclusionFailed.
     */
    private ZwaveExclusionProgressDialog mExclusionProgressDialog;
    /**
     * Last Zigbee diagnostics seen, filled both by the diagnostics stream in onResume and by
     * setupAboutCategory. The meter and energy-usage rows read its last RSSI to choose a signal
     * icon.
     */
    private Diagnostics mZigbeeDiagnostics;
    /**
     * Created in onCreate on the main thread, so work posted to it runs on the main looper.
     */
    private Handler mTextChangedHandler;

    /**
     * Holds only the most recent progress snack. Each show*Snack call replaces the reference, so
     * hideSnack can dismiss only the latest one.
     */
    private IndeterminateProgressSnack mSnack;
    /**
     * Read once in onCreate, so a change to this feature flag shows up only after the activity is
     * created again.
     */
    private boolean mUseAlternativeSources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates the layout through data binding; toolbar, settingItems and coordinatorLayout
        // below are reached through this binding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_eb_settings);

        mTextChangedHandler = new Handler();
        mSettingsMap = new HashMap<>();
        // The dialog gets a generic "a device" label and a 30 000 ms limit, which the MILLISECONDS
        // unit makes 30 seconds.
        mExclusionProgressDialog = new ZwaveExclusionProgressDialog(this, "a device", 30000, TimeUnit.MILLISECONDS, this);

        // Initialize toolbar and set title appropriately
        mBinding.toolbar.setTitle(R.string.eb_settings_title);
        mBinding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.app_bar_title));
        mBinding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
        mBinding.toolbar.setNavigationIcon(R.drawable.back_arrow_material_light);
        // The back arrow closes this screen without setting a result.
        mBinding.toolbar.setNavigationOnClickListener(v -> finish());

        mClippy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Decides whether setupStatusCategory adds the energy-usage row.
        mUseAlternativeSources = ChannelManager.getInstance().isFeatureEnabled(Feature.AlternativeEnergySources);
        mAdapter = new SettingsAdapter(this, new ArrayList<>(), this);
        mAdapter.setTitleTextSize(14);
        mAdapter.setSummaryTextSize(12);

        mBinding.settingItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With no item animator, the whole-list replacement done on every debounced refresh
        // appears at once instead of animating each changed row.
        mBinding.settingItems.setItemAnimator(null);
        mBinding.settingItems.setAdapter(mAdapter);
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    protected void onResume() {
        super.onResume();
        // Skips all work when the activity is on its way out, so no subscriptions or list rebuilds
        // start for a dying screen.
        if (isBeingDestroyed()) return;
        // Every later step in onResume and in the category builders calls getEnergyBridge() again
        // and expects a value, so a missing bridge closes the screen right away.
        if (getEnergyBridge() == null) {
            finish();
            return;
        }

        // Each stream is mapped to true so that all four can be merged into one
        // Observable<Boolean>. Only the arrival of an event matters, not its value.
        List<Observable<Boolean>> changeList = new ArrayList<>();
        // Online-status events also rebuild the about group here, before the debounce, because the
        // debounced subscriber rebuilds only the status group.
        changeList.add(getEnergyBridge().onOnlineStatusChanged().map(aBoolean -> {
            setupAboutCategory();
            return true;
        }));
        changeList.add(getEnergyBridge().onStateChanged().map(state -> true));
        // Caches each diagnostics update as it arrives, so that the next debounced status rebuild
        // draws the signal from it.
        changeList.add(getEnergyBridge().onZigbeeDiagnosticsReceived().map(diagnostics -> {
            mZigbeeDiagnostics = diagnostics;
            return true;
        }));

        changeList.add(getEnergyBridge().onNetworkChanged().map(state -> true));

        // Asks the bridge for fresh Wi-Fi and Zigbee data; the answers come back through the
        // streams merged just below.
        getEnergyBridge().checkCurrentWifi();
        getEnergyBridge().requestZigbeeDiagnostics();

        // Debounce emits only after 500 ms with no new event. For example, an online event
        // followed 200 ms later by a state event gives a single rebuild 500 ms after the second
        // event.
        Observable.merge(changeList)
            .debounce(500, TimeUnit.MILLISECONDS)
            .compose(RxHelpers.obBackground())
            .compose(bindToLifecycle())
            .subscribe(aBoolean -> {
                setupStatusCategory();
                updateList();
            }, throwable -> {
                // An error ends the merged subscription, so live refreshes stop until the next
                // onResume subscribes again.
                throwable.printStackTrace();
            });

        // All three groups must be in mSettingsMap before setup() flattens them, or a group is
        // missing from the first list shown.
        setupStatusCategory();
        setupToolsCategory();
        setupAboutCategory();
        setup();
    }

    /**
     * Builds the status group: the internet row first, then the optional AMI, gas AMR and
     * energy-usage rows, and always the troubleshooting-tips row last. It reads the bridge and the
     * site again on each call, so it is safe to repeat on every debounced event.
     */
    private void setupStatusCategory() {
        List<Bundle> statusBundles = new ArrayList<>();

        Bundle statusBundle = new Bundle();
        // The internet row always opens Wi-Fi setup when clicked, whatever summary it shows,
        // because onSettingClicked matches on its title only.
        statusBundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
        statusBundle.putString("title", getString(R.string.eb_settings_status_internet));

        // The phone itself has network access
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (getEnergyBridge() != null) {
                if (getEnergyBridge().isOnline()) {

                    String connectionSummary;
                    // A bridge that is online with no SSID is reported as wired.
                    if (getEnergyBridge().getWifiSsid() == null) {
                        connectionSummary = "Wired connection";
                    } else {
                        connectionSummary = String.format(Locale.getDefault(), "Wi-Fi: %1$s", getEnergyBridge().getWifiSsid());
                        // Without an RSSI the row keeps its text summary and gets no signal icon.
                        if (getEnergyBridge().getWifiRssi() != null) {
                            if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                                connectionSummary += " (" + getEnergyBridge().getWifiRssi() + " dBm" + ")";
                            }

                            statusBundle.putBoolean("icon_as_state", true);
                            // getWifiRssi must hold a decimal integer string, because
                            // Integer.parseInt throws on anything else. For example, "-55" is
                            // turned into a signal level and then into a strength drawable by
                            // getSignalDrawableForLevel.
                            statusBundle.putInt("icon", getSignalDrawableForLevel(NetworkUtil.getSignalLevelForRssi(Integer.parseInt(getEnergyBridge().getWifiRssi()))));
                        }
                    }
                    statusBundle.putString("summary", connectionSummary);
                    statusBundle.putBoolean("show_left_icon", true);
                    statusBundle.putInt("left_icon", R.drawable.ic_green_check);
                    statusBundle.putInt("chevron_visibility", View.VISIBLE);
                } else if (getEnergyBridge().isPendingConnection()) {
                    statusBundle.putString("summary", "Connecting...");
                    statusBundle.putBoolean("show_left_icon", true);
                    statusBundle.putInt("left_icon", R.drawable.ic_status_unknown);
                } else {
                    statusBundle.putString("summary", "No connection");
                    statusBundle.putBoolean("show_left_icon", true);
                    statusBundle.putInt("left_icon", R.drawable.ic_red_x);
                    statusBundle.putString("state", "Configure");
                    statusBundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                }
            } else {
                // A missing bridge is shown the same way as an offline bridge.
                statusBundle.putString("summary", "No connection");
                statusBundle.putBoolean("show_left_icon", true);
                statusBundle.putInt("left_icon", R.drawable.ic_red_x);
                statusBundle.putString("state", "Configure");
                statusBundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
            }
        } else {
            // When the phone itself has no network, the bridge's state is not checked at all, and
            // the row asks the user to turn on mobile internet.
            statusBundle.putString("summary", "Enable mobile internet connection");
            statusBundle.putBoolean("icon_as_state", true);
            statusBundle.putInt("icon", R.drawable.ic_devices_no_signal);
            statusBundle.putInt("chevron_visibility", View.VISIBLE);
        }
        statusBundles.add(statusBundle);

        // The AMI bind row appears only for a site with AMI that is not metered through a
        // whole-home metering device.
        if (DordavioApp.getSite() != null && DordavioApp.getSite().hasAmi() && !SiteExtensions.isUsingWholeHomeMeteringDevice(DordavioApp.getSite())) {
            statusBundles.add(getAmiBindStateBundle());
        }

        if (DordavioApp.getSite() != null) {
            // findFirst keeps this to one gas row even when the site has several AMR gas meters,
            // and no row is added when it has none.
            StreamSupport.stream(DordavioApp.getSite().getGasMeters())
                .filter(gas -> gas.getType() == com.dordavio.blueprint.mqttdevices.device.metadata.Type.GAS_METER_AMR)
                .findFirst()
                .ifPresent(meter -> statusBundles.add(getAmrBindStateBundle()));
        }

        // The feature flag read in onCreate controls the energy-usage row.
        if (mUseAlternativeSources) {
            statusBundles.add(getEnergyUsageBundle());
        }

        // The tips row has no summary; onSettingClicked finds it by its title string.
        Bundle tipsBundle = new Bundle();
        tipsBundle.putInt("type", Item.LayoutType.LINK_TO_CUSTOM_TAB.getTypeId());
        tipsBundle.putString("title", getString(R.string.eb_settings_about_troubleshooting_tips));
        tipsBundle.putInt("chevron_visibility", View.VISIBLE);
        statusBundles.add(tipsBundle);

        // The internet row and the tips row are always added, so this put always runs and replaces
        // the previous status list.
        if (!statusBundles.isEmpty()) {
            mSettingsMap.put(STATUS_HEADER, statusBundles);
        }
    }

    /**
     * Builds the tools group with one link row for each tool category whose list from
     * EnergyBridgeSettingsUtil is not empty. Each row's title is the key onSettingClicked uses to
     * open that category.
     */
    private void setupToolsCategory() {

        List<Bundle> toolsBundles = new ArrayList<>();

        if (!EnergyBridgeSettingsUtil.getHomeToolsList().isEmpty()) {
            Bundle wifiBundle = new Bundle();
            wifiBundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            wifiBundle.putString("title", getString(R.string.eb_settings_smart_home_tools));
            wifiBundle.putInt("chevron_visibility", View.VISIBLE);
            toolsBundles.add(wifiBundle);
        }

        if (!EnergyBridgeSettingsUtil.getSmartToolsList().isEmpty()) {
            Bundle smartToolsBundle = new Bundle();
            smartToolsBundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            smartToolsBundle.putString("title", getString(R.string.eb_settings_smart_meter_tools));
            smartToolsBundle.putInt("chevron_visibility", View.VISIBLE);
            toolsBundles.add(smartToolsBundle);
        }

        if (!EnergyBridgeSettingsUtil.getResetOptionsList().isEmpty()) {
            Bundle resetOptionsBundle = new Bundle();
            resetOptionsBundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            resetOptionsBundle.putString("title", getString(R.string.eb_settings_reset_options));
            resetOptionsBundle.putInt("chevron_visibility", View.VISIBLE);
            toolsBundles.add(resetOptionsBundle);
        }

        if (!EnergyBridgeSettingsUtil.getDebuggingToolsList().isEmpty()) {
            Bundle mqttToolsBundle = new Bundle();
            mqttToolsBundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            mqttToolsBundle.putString("title", getString(R.string.eb_settings_debugging_tools));
            mqttToolsBundle.putInt("chevron_visibility", View.VISIBLE);
            toolsBundles.add(mqttToolsBundle);
        }

        // If every category list is empty, no put happens, so a tools entry from an earlier call
        // stays in the map.
        if (!toolsBundles.isEmpty()) {
            mSettingsMap.put(TOOLS_HEADER, toolsBundles);
        }
    }

    /**
     * Builds the about group from the Nucleus and EbOS singletons and from the bridge. It adds a
     * software-versions row, a release-channel row in development mode only, and rows for
     * regulatory info, broker UUID, broker URI (development mode only) and serial number.
     */
    private void setupAboutCategory() {
        List<Bundle> aboutBundles = new ArrayList<>();

        // Each value becomes null when its source has none, and the null checks below then leave
        // out the rows built from it.
        String nucleusVersion = Nucleus.getInstance().getVersion() != null ? Nucleus.getInstance().getVersion().toString() : null;
        String ebOsVersion = EbOS.getInstance().getVersion() != null ? EbOS.getInstance().getVersion().toString() : null;
        String channel = EbOS.getInstance().getChannel() != null ? EbOS.getInstance().getChannel().getName() : null;

        if (getEnergyBridge() != null) {
            if (getEnergyBridge() != null) {
                // Takes the bridge's current diagnostics, overwriting whatever the diagnostics
                // stream cached.
                mZigbeeDiagnostics = getEnergyBridge().getZigbeeDiagnostics();
            }

            // With no channel, the EbOS version stays a raw string and is still put above the
            // Nucleus line. With a channel, it is wrapped in the EbOS summary format, with a "v"
            // prefix only on the development channel.
            if (ebOsVersion != null && channel != null && !channel.isEmpty()) {
                if (channel.equals(Channel.DEVELOPMENT.getName())) {
                    ebOsVersion = String.format(Locale.US, getString(R.string.eb_settings_about_software_versions_summary_ebos), String.format(Locale.US, "v%1$s", ebOsVersion));
                } else {
                    ebOsVersion = String.format(Locale.US, getString(R.string.eb_settings_about_software_versions_summary_ebos), ebOsVersion);
                }
            }

            String versionsSummary = null;
            // The versions row exists only when a Nucleus version is known; an EbOS version alone
            // produces no row.
            if (nucleusVersion != null && !nucleusVersion.isEmpty()) {
                versionsSummary = String.format(Locale.US, getString(R.string.eb_settings_about_software_versions_summary_nucleus), String.format(Locale.US, "v%1$s", nucleusVersion));
                if (ebOsVersion != null) {
                    // For example, Nucleus "2.1" and EbOS "5.0" on a non-development channel give
                    // two lines: the EbOS format of "5.0" first, then the Nucleus format of
                    // "v2.1".
                    versionsSummary = ebOsVersion.concat("\n").concat(versionsSummary);
                }
            }
            if (versionsSummary != null) {
                Bundle versionBundle = new Bundle();
                versionBundle.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
                versionBundle.putString("title", getString(R.string.eb_settings_about_software_versions_title));
                versionBundle.putString("summary", versionsSummary);
                aboutBundles.add(versionBundle);
            }
        }

        // The channel row appears only in development mode and only when the channel name is
        // non-empty.
        if (SettingsHelper.shouldShowDevelopmentFeatures() && channel != null && !channel.isEmpty()) {
            String channelSummary = String.format(Locale.getDefault(), getString(R.string.eb_settings_about_software_release_channels_summary_ebos), channel);
            Bundle channelBundle = new Bundle();
            channelBundle.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
            channelBundle.putString("title", getString(R.string.eb_settings_about_software_release_channels_title));
            channelBundle.putString("summary", channelSummary);
            aboutBundles.add(channelBundle);
        }

        // Always added; a click opens the regulatory page in a custom tab.
        Bundle regulatoryBundle = new Bundle();
        regulatoryBundle.putInt("type", Item.LayoutType.LINK_TO_CUSTOM_TAB.getTypeId());
        regulatoryBundle.putString("title", getString(R.string.eb_settings_about_regulatory_info));
        regulatoryBundle.putInt("chevron_visibility", View.VISIBLE);
        aboutBundles.add(regulatoryBundle);

        // Always added; like every READ_ONLY_CLIPPY row, a click copies its summary to the
        // clipboard.
        Bundle brokerIdBundle = new Bundle();
        brokerIdBundle.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
        brokerIdBundle.putString("title", getString(R.string.eb_settings_about_broker_uuid));
        brokerIdBundle.putString("summary", getEnergyBridge().getUuid());
        aboutBundles.add(brokerIdBundle);

        // Broker URI is shown only in development mode.
        if (SettingsHelper.shouldShowDevelopmentFeatures()) {
            Bundle brokerUri = new Bundle();
            brokerUri.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
            brokerUri.putString("title", getString(R.string.eb_settings_about_broker_uri));
            brokerUri.putString("summary", getEnergyBridge().getMqttBroker());
            aboutBundles.add(brokerUri);
        }

        // Serial numbers that are null, empty or "unknown" in any letter case are left out.
        if (getEnergyBridge().getSerialNumber() != null && !getEnergyBridge().getSerialNumber().isEmpty() && !getEnergyBridge().getSerialNumber().equalsIgnoreCase("unknown")) {

            Bundle serialNumber = new Bundle();
            serialNumber.putInt("type", Item.LayoutType.READ_ONLY_CLIPPY.getTypeId());
            serialNumber.putString("title", getString(R.string.eb_settings_about_serial_number));
            serialNumber.putString("summary", getEnergyBridge().getSerialNumber());
            aboutBundles.add(serialNumber);
        }

        // The regulatory and broker UUID rows are always added, so this put always runs.
        if (!aboutBundles.isEmpty()) {
            mSettingsMap.put(ABOUT_HEADER, aboutBundles);
        }
    }

    /**
     * Used once at the end of onResume, after all three groups have been built.
     */
    private void setup() {
        mAdapter.setItems(mapToItemList());
    }

    /**
     * Re-flattens whatever mSettingsMap holds now, so the caller must rebuild the changed group
     * before calling it.
     */
    private void updateList() {
        mAdapter.setItems(mapToItemList());
    }

    /**
     * Null for a group that was never put, false for an empty list.
     */
    private boolean isGroupNonEmpty(String key) {
        List<Bundle> bundle = mSettingsMap.get(key);
        return bundle != null && !bundle.isEmpty();
    }

    /**
     * Emits Status, Tools, About in that order, each as a header row followed by its rows; empty
     * or missing groups are left out. For example, 3 status rows, no tools and 4 about rows give
     * 1+3+1+4 = 9 bundles.
     */
    private List<Bundle> mapToItemList() {
        List<Bundle> itemList = new ArrayList<>();
        if (isGroupNonEmpty(STATUS_HEADER)) {
            itemList.add(createHeaderBundle(STATUS_HEADER));
            itemList.addAll(mSettingsMap.get(STATUS_HEADER));
        }
        if (isGroupNonEmpty(TOOLS_HEADER)) {
            itemList.add(createHeaderBundle(TOOLS_HEADER));
            itemList.addAll(mSettingsMap.get(TOOLS_HEADER));
        }
        if (isGroupNonEmpty(ABOUT_HEADER)) {
            itemList.add(createHeaderBundle(ABOUT_HEADER));
            itemList.addAll(mSettingsMap.get(ABOUT_HEADER));
        }
        return itemList;
    }

    /**
     * Header rows carry only a type and a title, and the title is the group key.
     */
    private Bundle createHeaderBundle(String headerTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", Item.LayoutType.HEADER.getTypeId());
        bundle.putString("title", headerTitle);
        return bundle;
    }

    /**
     * Nothing to do when the adapter reports an interface update.
     */
    @Override
    public void onInterfaceUpdated() {
    }

    /**
     * Returns true when the click was handled and false when no branch matched. The
     * LINK_TO_ACTIVITY and LINK_TO_CUSTOM_TAB branches compare the row title with the exact string
     * the builders used, so renaming a title in a builder without changing it here stops the row
     * from responding.
     */
    @Override
    public boolean onSettingClicked(Bundle settingBundle) {

        // An id with no matching layout type gives null and ends in the false return just below.
        Item.LayoutType type = Item.LayoutType.byId(settingBundle.getInt("type"));
        String title = settingBundle.getString("title");

        // Header rows hold a title but a HEADER type, which the switch sends to the default branch
        // and false.
        if (type == null || title == null) return false;

        switch (type) {
            case READ_ONLY_CLIPPY: {
                // The row title is used as the label shown with the copied text.
                ViewExtensions.copyTextToClipboard(this, settingBundle.getString("summary"), "text", title);
                break;
            }
            case LINK_TO_ACTIVITY: {
                // Each tool category opens through the intent EnergyBridgeSettingsUtil builds for
                // that title.
                if (title.equals(getString(R.string.eb_settings_smart_home_tools))) {
                    Intent intent = EnergyBridgeSettingsUtil.getCategoryIntent(getString(R.string.eb_settings_smart_home_tools), this);
                    // A negative request code asks Android to deliver no result, so returning from
                    // this screen never reaches onActivityResult.
                    startActivityForResult(intent, -1);
                } else if (title.equals(getString(R.string.eb_settings_smart_meter_tools))) {
                    Intent intent = EnergyBridgeSettingsUtil.getCategoryIntent(getString(R.string.eb_settings_smart_meter_tools), this);
                    startActivityForResult(intent, -1);
                } else if (title.equals(getString(R.string.eb_settings_reset_options))) {
                    Intent intent = EnergyBridgeSettingsUtil.getCategoryIntent(getString(R.string.eb_settings_reset_options), this);
                    // Only the reset-options category uses a request code, so a RESULT_OK from it
                    // closes this screen.
                    startActivityForResult(intent, RESET_API_REQUEST);
                } else if (title.equals(getString(R.string.eb_settings_debugging_tools))) {
                    Intent intent = EnergyBridgeSettingsUtil.getCategoryIntent(getString(R.string.eb_settings_debugging_tools), this);
                    startActivityForResult(intent, -1);
                } else if (title.equals(getString(R.string.eb_settings_status_internet))) {
                    // Setup is opened with the WIFI reason; RESULT_OK from it closes this screen
                    // through onActivityResult.
                    StatTracker.track(EVENT_TAG, "eb_setup");
                    Intent intent = new Intent(this, EbSetupActivity.class);
                    intent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.WIFI);
                    startActivityForResult(intent, WIFI_SETUP_REQUEST);
                } else if (title.equals("Energy Usage Connectivity")) {
                    Intent intent = new Intent(EbSettingsActivity.this, EnergyUsageConnectivitySelectionActivity.class);
                    startActivity(intent);
                } else if (title.equals("Meter Connectivity")) {
                    StatTracker.track(EVENT_TAG, "eb_setup");
                    Intent intent;
                    // Only BIND_PENDING, NOT_JOINED_ZIGBEE, BIND_REQUEST_FAILURE and BIND_ERROR open
                    // setup. BIND_PENDING checks the pending bind, and the other three request a new
                    // one. Every other state returns false and nothing opens.
                    switch (getEnergyBridge().getZigbeeState()) {
                        case BIND_PENDING: {
                            intent = new Intent(this, EbSetupActivity.class);
                            intent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.CHECK_BIND);
                            startActivityForResult(intent, BIND_REQUEST);
                            break;
                        }
                        case NOT_JOINED_ZIGBEE:
                        case BIND_REQUEST_FAILURE:
                        case BIND_ERROR: {
                            intent = new Intent(this, EbSetupActivity.class);
                            intent.putExtra("reason_for_setup", RxBleDiscoveryManager.ReasonForConnection.REQUEST_BIND);
                            startActivityForResult(intent, BIND_REQUEST);
                            break;
                        }
                        default:
                            return false;
                    }
                } else if (title.equals("Gas Meter Connectivity")) {
                    // Takes the site's first AMR gas meter; its external id and unit multiplier
                    // are what the include call needs.
                    Meter meter = DordavioApp.getSite().optMeter(com.dordavio.blueprint.mqttdevices.device.metadata.Type.GAS_METER_AMR, 0);
                    if (meter != null) {
                        String amrId = meter.getExternalMeterId();
                        Double multiplier = meter.getUnitMultiplier();

                        // With a sniffer present, the action depends on its AMR state. With none,
                        // an include is attempted after a short delay further below.
                        if (DordavioApp.getGasSniffer() != null) {
                            switch (DordavioApp.getGasSniffer().getAmrState()) {
                                case UNKNOWN:
                                case NOT_JOINED_AMR:
                                case METER_CONNECTION_LOST: {
                                    showReconnectSnack();
                                    // Each include result arrives on the main thread, so the
                                    // snack, toast and list updates in the callbacks run there. A
                                    // true result rebuilds the status group; false or an error
                                    // gives a toast.
                                    DeviceHelper.includeAmrAdapter(amrId, multiplier, 30000)
                                        .subscribeOn(BackgroundScheduler.instance())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(success -> {
                                            hideSnack();
                                            if (success) {
                                                onAmrAdapterAdded();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "A error occurred trying to reconnect", Toast.LENGTH_LONG).show();
                                            }

                                        }, throwable -> Toast.makeText(getApplicationContext(), "An inclusion error has occurred", Toast.LENGTH_LONG).show());
                                    break;
                                }
                                // A working connection needs no action beyond clearing a progress
                                // snack left from an earlier attempt.
                                case METER_CONNECTED:
                                case METER_CONNECTION_POOR: {
                                    hideSnack();
                                    break;
                                }
                                // A sync error is recovered by excluding the sniffer by its UUID
                                // and, only if that succeeds, including the meter again.
                                case SYNC_ERROR: {
                                    StatTracker.track(EVENT_TAG, "gasamr.sync_error");
                                    // The chain is exclude first, then include: the include call
                                    // is made only inside the exclusion callback.
                                    DeviceHelper.excludeAmrAdapter(DordavioApp.getGasSniffer().getUuid())
                                        .subscribeOn(BackgroundScheduler.instance())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(isExcluded -> {
                                            if (isExcluded) {
                                                showReconnectSnack();
                                                DeviceHelper.includeAmrAdapter(amrId, multiplier, 30000)
                                                    .subscribeOn(BackgroundScheduler.instance())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(included -> {
                                                        hideSnack();
                                                        if (included) {
                                                            onAmrAdapterAdded();
                                                        } else {
                                                            Toast.makeText(getApplicationContext(), "A syncing error occurred", Toast.LENGTH_LONG).show();
                                                        }
                                                    }, throwable -> Toast.makeText(getApplicationContext(), "An inclusion error has occurred", Toast.LENGTH_LONG).show());
                                            } else {
                                                // When exclusion reports false, the list is only
                                                // refreshed from the current map without a new
                                                // include.
                                                updateList();
                                            }
                                        }, throwable -> Toast.makeText(getApplicationContext(), "An exclusion error has occurred", Toast.LENGTH_LONG).show());
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        } else {
                            // The include snack goes up at once, and the include call starts after
                            // a 500 ms timer that fires on the main thread. onErrorComplete turns
                            // any timer error into completion, so the single-action subscribe
                            // never receives an error.
                            showIncludeSnack();
                            Completable.timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorComplete()
                                .subscribe(() -> {
                                    DeviceHelper.includeAmrAdapter(amrId, multiplier, 30000)
                                        .subscribeOn(BackgroundScheduler.instance())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(success -> {
                                            hideSnack();
                                            if (success) {
                                                onAmrAdapterAdded();
                                            } else {
                                                Toast.makeText(getApplicationContext(), "An inclusion error has occurred", Toast.LENGTH_LONG).show();
                                            }
                                        }, throwable -> Toast.makeText(getApplicationContext(), "An inclusion error has occurred", Toast.LENGTH_LONG).show());
                                });
                        }
                    } else {
                        // Without a resolvable AMR gas meter nothing is started and only a toast
                        // is shown.
                        Toast.makeText(getApplicationContext(), "Unable to resolve Meter ID", Toast.LENGTH_LONG).show();
                    }
                    // The gas branch always returns false, even after starting an include or
                    // exclude chain.
                    return false;
                } else {
                    return false;
                }
                break;
            }
            // Only the regulatory and troubleshooting titles open custom tabs; any other title
            // returns false.
            case LINK_TO_CUSTOM_TAB: {
                if (title.equals(getString(R.string.eb_settings_about_regulatory_info))) {
                    launchRegulatoryInfo();
                } else if (title.equals(getString(R.string.eb_settings_about_troubleshooting_tips))) {
                    launchTroubleshootingTips();
                } else {
                    return false;
                }
                break;
            }
            default:
                return false;
        }

        // Reached only after a branch handled the click and then broke out of the switch.
        return true;
    }

    /**
     * This screen handles no spinner, long-click or switch rows, so these callbacks all return
     * false.
     */
    @Override
    public boolean onSpinnerItemSelected(Bundle settingBundle, int selectedPosition) {
        return false;
    }

    @Override
    public boolean onSettingLongClicked(Bundle settingBundle) {
        return false;
    }

    @Override
    public boolean onCheckedChange(Bundle settingBundle, boolean isChecked) {
        return false;
    }

    /**
     * A successful reset or Wi-Fi setup finishes this screen. Other results fall through, and
     * onResume rebuilds the list when the user comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == RESET_API_REQUEST || requestCode == WIFI_SETUP_REQUEST) && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Opens a fixed page in a custom tab, with WebViewFallback passed as the fallback.
     */
    private void launchRegulatoryInfo() {
        CustomTabActivityHelper.openCustomTab(this, CustomTabsHelper.createCustomTabIntent(this, true), Uri.parse("https://www.company.example/app/eb-reg-info/"), new WebViewFallback());
    }

    private void launchTroubleshootingTips() {
        // Adds a companycode query parameter taken from the URI scheme suffix to the offline-tips
        // page address.
        Uri target = Uri.parse("https://www.company.example/app/eb-offline/").buildUpon().appendQueryParameter("companycode", PwlyUriSchemeHelper.getUriSchemeSuffix()).build();
        CustomTabActivityHelper.openCustomTab(this, CustomTabsHelper.createCustomTabIntent(this, true), target, new WebViewFallback());
    }

    /**
     * The dialog callback only shows a short toast; it ignores the reason it receives.
     */
    private void showOptimizeNetworkDialog() {
        EnergyBridgeResetDialog resetDialog = new EnergyBridgeResetDialog(this, EnergyBridgeResetDialog.Reason.OptimizeNetwork, reason -> {
            Toast.makeText(this, "Optimize Network", Toast.LENGTH_SHORT).show();
        });
        resetDialog.show();
    }

    /**
     * Confirming the dialog starts exclusion, and cancelling only closes it. The dialog is kept in
     * mRemoveDialog for the remove-button logic.
     */
    private void showZWaveExclusionDialog() {
        AlertDialog.Builder excludeDialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert);
        excludeDialogBuilder.setTitle(R.string.zwave_exclusion_dialog_title);
        excludeDialogBuilder.setMessage(R.string.zwave_general_exclusion_message);
        excludeDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        excludeDialogBuilder.setPositiveButton("Exclude", (dialog, which) -> {
            startExclusion();
        });

        mRemoveDialog = excludeDialogBuilder.create();
        mRemoveDialog.show();
        // Applied after show(), because an AlertDialog's buttons exist only once it has been
        // shown.
        Extensions.alertDialogButtonsToSpec(mRemoveDialog);
    }

    /**
     * Shows the exclusion progress dialog only while MQTT is connected; otherwise it shows a toast
     * and starts nothing.
     */
    private void startExclusion() {
        if (MqttManager.sharedManager().isConnected()) {
            mExclusionProgressDialog.show();
        } else {
            Toast.makeText(this, "Unable to remove device - Energy Bridge is offline.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The positive button is enabled only when the typed text equals "Remove" in any letter case,
     * so "remove" and "REMOVE" both enable it.
     */
    private void enableRemoveButtonIfAppropriate(Editable s) {
        Button removeButton = mRemoveDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (s.toString().equalsIgnoreCase("Remove")) {
            // Alpha 0xff draws the label fully opaque; 0x60 below dims it to 96 of 255 while the
            // button is disabled.
            removeButton.setTextColor(removeButton.getTextColors().withAlpha(0xff));
            mRemoveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            mRemoveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            removeButton.setTextColor(removeButton.getTextColors().withAlpha(0x60));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Posting defers the button update until the current text-change dispatch has returned, and it
     * runs on the handler's main looper.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mTextChangedHandler.post(() -> enableRemoveButtonIfAppropriate(s));
    }

    /**
     * Builds the "Energy Usage Connectivity" row. It shows unknown when the bridge is offline, a
     * "configure" prompt when there are no sources, and otherwise a connected row marked with the
     * weakest signal among the sources.
     */
    private Bundle getEnergyUsageBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Energy Usage Connectivity");

        bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
        // A null or offline bridge gives the "Connection Unknown" row at the end.
        if (getEnergyBridge() != null && getEnergyBridge().isOnline()) {
            List<Device> devices = new ArrayList<>();
            if (DordavioApp.getSite() != null) {
                devices = DordavioApp.getSite().getWholeHomeMeteringDevices();
            }

            // A site with electric AMI counts as a connected source even when it has no whole-home
            // metering devices.
            boolean hasAmi = DordavioApp.getSite() != null && DordavioApp.getSite().hasAmi(FuelType.Electricity);

            if (devices.size() > 0 || hasAmi) {
                bundle.putString("summary", getString(R.string.device_manager_connected_tap_configure));
                bundle.putBoolean("show_left_icon", true);
                bundle.putInt("left_icon", R.drawable.ic_green_check);
                bundle.putInt("chevron_visibility", View.VISIBLE);

                // Stays null when there are no devices and no diagnostics, and then the row keeps
                // its green check with no signal icon.
                Integer minSignalLevel = null;
                // devices.size() > 0 guarantees min() has a value, so get() cannot throw. For
                // example, levels 3 and 1 plus one failed device give a minimum of -1.
                if (devices.size() > 0) {
                    // A failed device counts as level -1
                    minSignalLevel = StreamSupport.stream(devices)
                        .map(device -> new Tuple2<>(device.getRssi(), device.isFailed()))
                        .map(zipped -> {
                            if (zipped.component2()) {
                                return -1;
                            } else {
                                // A string RSSI is turned into an Integer first, and a missing
                                // RSSI is passed to getSignalLevelForRssi as null.
                                return NetworkUtil.getSignalLevelForRssi(zipped.component1() != null ? Integer.valueOf(zipped.component1()) : null);
                            }
                        }).min((a, b) -> Integer.compare(a, b)).get();
                } else if (mZigbeeDiagnostics != null) {
                    // Without devices, the AMI link's signal comes from the last diagnostics RSSI.
                    minSignalLevel = NetworkUtil.getSignalLevelForRssi(mZigbeeDiagnostics.getLastRssi());
                }

                if (minSignalLevel != null) {
                    // A minimum of -1 swaps the summary and left icon for the no-connection
                    // warning and shows no signal icon.
                    if (minSignalLevel == -1) {
                        bundle.putString("summary", "No connection to energy source");
                        bundle.putInt("left_icon", R.drawable.ic_orange_exclamation);
                    } else {
                        bundle.putBoolean("icon_as_state", true);
                        bundle.putInt("icon", getSignalDrawableForLevel(minSignalLevel));
                    }
                }
            } else {
                bundle.putString("summary", "No energy sources connected");
                bundle.putBoolean("show_left_icon", true);
                bundle.putInt("left_icon", R.drawable.ic_status_unknown);
                bundle.putString("state", "Configure");
                bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
            }
        } else {
            // The type is set again here, though it was already put above; the row still links to
            // the selection screen.
            bundle.putString("summary", "Connection Unknown");
            bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            bundle.putBoolean("show_left_icon", true);
            bundle.putInt("left_icon", R.drawable.ic_status_unknown);
        }

        return bundle;
    }

    /**
     * Builds the "Meter Connectivity" row from the bridge's Zigbee state. The bind states lead to
     * setup, the connected and lost states use a bottom-sheet type, and an offline bridge gives
     * "Connection Unknown".
     */
    private Bundle getAmiBindStateBundle() {

        Bundle bundle = new Bundle();
        bundle.putString("title", "Meter Connectivity");
        // The chevron is hidden by default; only the bind-pending and connection-lost cases make
        // it visible.
        bundle.putInt("chevron_visibility", View.INVISIBLE);

        if (getEnergyBridge().isOnline()) {
            switch (getEnergyBridge().getZigbeeState()) {
                case NOT_JOINED_ZIGBEE:
                    bundle.putString("summary", "No Bind");
                    bundle.putString("state", "Request Bind");
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                    bundle.putBoolean("show_left_icon", true);
                    bundle.putInt("left_icon", R.drawable.ic_empty_check);
                    break;
                case BIND_PENDING:
                    bundle.putString("summary", "Bind Pending...");
                    bundle.putInt("summary_text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                    bundle.putBoolean("show_left_icon", true);
                    bundle.putInt("left_icon", R.drawable.ic_eb_bind_loading);
                    bundle.putBoolean("rotate_left_icon", true);
                    bundle.putInt("chevron_visibility", View.VISIBLE);
                    break;
                case BIND_REQUEST_FAILURE:
                    bundle.putString("summary", "Bind Request Failed");
                    bundle.putString("state", "Request Bind");
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                    bundle.putBoolean("show_left_icon", true);
                    bundle.putInt("left_icon", R.drawable.ic_red_x);
                    break;
                case BIND_ERROR:
                    bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                    bundle.putString("summary", "Error Binding");
                    bundle.putString("state", "Try Again");
                    bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                    bundle.putBoolean("show_left_icon", true);
                    bundle.putInt("left_icon", R.drawable.ic_red_x);
                    break;
                case METER_CONNECTED:
                case METER_CONNECTION_POOR:
                    // A meter that is connected but still awaited by the bridge shows a rotating
                    // loading icon instead of "Connected".
                    if (!getEnergyBridge().isWaitingForMeterConnection()) {
                        bundle.putString("summary", "Connected");
                        bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_green_check);

                        if (mZigbeeDiagnostics != null) {
                            bundle.putBoolean("icon_as_state", true);

                            // The signal level picks the icon, and levels -1 and 0 also replace
                            // the "Connected" summary with advice to move the bridge.
                            int signal = NetworkUtil.getSignalLevelForRssi(mZigbeeDiagnostics.getLastRssi());
                            bundle.putInt("icon", getSignalDrawableForLevel(signal));

                            // For example, level 0 shows one bar with "Poor signal…", while level
                            // 2 keeps "Connected" with the three-bar icon.
                            switch (signal) {
                                case -1:
                                    bundle.putString("summary", "No signal, try moving bridge closer to meter.");
                                    break;
                                case 0:
                                    bundle.putString("summary", "Poor signal, try moving bridge closer to meter.");
                                    break;
                            }
                        }
                    } else {
                        bundle.putString("summary", "Waiting For Connection...");
                        bundle.putInt("summary_text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                        bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_eb_bind_loading);
                        bundle.putBoolean("rotate_left_icon", true);
                    }
                    break;
                // A lost meter connection uses the bottom-sheet type, so onSettingClicked returns
                // false for it.
                case METER_CONNECTION_LOST:
                    bundle.putString("summary", "Meter Communication Error");
                    bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                    bundle.putBoolean("show_left_icon", true);
                    bundle.putInt("left_icon", R.drawable.ic_orange_exclamation);
                    bundle.putInt("chevron_visibility", View.VISIBLE);
                    break;
            }
        } else {
            // Without an online bridge the Zigbee state is not read at all.
            bundle.putString("summary", "Connection Unknown");
            bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            bundle.putBoolean("show_left_icon", true);
            bundle.putInt("left_icon", R.drawable.ic_status_unknown);
        }

        return bundle;
    }

    /**
     * Builds the "Gas Meter Connectivity" row from the gas sniffer's AMR state. The state names
     * are the same ones onSettingClicked branches on, so the row text and the click action stay in
     * step.
     */
    private Bundle getAmrBindStateBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Gas Meter Connectivity");

        if (getEnergyBridge().isOnline()) {
            // A missing sniffer is shown like a not-joined meter, with a "Connect" action.
            if (DordavioApp.getGasSniffer() != null) {
                switch (DordavioApp.getGasSniffer().getAmrState()) {
                    case UNKNOWN:
                    case NOT_JOINED_AMR:
                    case METER_CONNECTION_LOST: {
                        bundle.putString("summary", "No Connection");
                        bundle.putString("state", "Connect");
                        bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                        bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_orange_exclamation);
                        break;
                    }
                    case SYNC_PENDING: {
                        bundle.putString("summary", "Sync Pending...");
                        bundle.putInt("summary_text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                        bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_eb_bind_loading);
                        bundle.putBoolean("rotate_left_icon", true);
                        break;
                    }
                    case METER_CONNECTED: {
                        bundle.putString("summary", "Connected");
                        bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_green_check);
                        break;
                    }
                    case METER_CONNECTION_POOR: {
                        bundle.putString("summary", "Connection Poor");
                        bundle.putInt("type", Item.LayoutType.LINK_TO_BOTTOM_SHEET.getTypeId());
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_orange_exclamation);
                        // Building this row also dismisses any open progress snack when the
                        // connection is poor.
                        hideSnack();
                        break;
                    }
                    case SYNC_ERROR: {
                        bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                        bundle.putString("summary", "Error Syncing");
                        bundle.putString("state", "Try Again");
                        bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                        bundle.putBoolean("show_left_icon", true);
                        bundle.putInt("left_icon", R.drawable.ic_red_x);
                        break;
                    }
                }
            } else {
                bundle.putString("summary", "No Connection");
                bundle.putString("state", "Connect");
                bundle.putInt("text_color", ContextCompat.getColor(this, R.color.cardview_button_text));
                bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
                bundle.putBoolean("show_left_icon", true);
                bundle.putInt("left_icon", R.drawable.ic_orange_exclamation);
            }
        } else {
            bundle.putString("summary", "Connection Unknown");
            bundle.putInt("type", Item.LayoutType.LINK_TO_ACTIVITY.getTypeId());
            bundle.putBoolean("show_left_icon", true);
            bundle.putInt("left_icon", R.drawable.ic_status_unknown);
        }

        return bundle;
    }

    /**
     * Called after a successful include: it rebuilds the status rows and then pushes the new list
     * to the adapter, in that order.
     */
    private void onAmrAdapterAdded() {
        setupStatusCategory();
        updateList();
    }

    @SuppressLint("RxLeakedSubscription")
    @Override
    public void onDeviceExclusionSuccess(UUID deviceId) {
        // Only a toast is shown; the list is not rebuilt here.
        Toast.makeText(this, "Exclusion was successful.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDeviceExclusionFailed(Throwable throwable) {
        // Maps the failure text for display: "Node previously excluded" becomes "Device previously
        // excluded", and any other message becomes the generic retry text.
        String message = throwable.getMessage();
        if (message.equals("Node previously excluded")) {
            message = "Device previously excluded";
        } else if (!message.equals("Exclusion failed.\nPlease try again.")) {
            message = "Exclusion failed.\nPlease try again.";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call makes a new snack and replaces mSnack, so an earlier snack is no longer reachable
     * through hideSnack.
     */
    private void showIncludeSnack() {
        // -2: shown until dismissed
        mSnack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, -2);
        mSnack.setText("Attempting to include ...");
        mSnack.show();
    }

    private void showExcludeSnack() {
        mSnack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, -2);
        mSnack.setText("Attempting to exclude ...");
        mSnack.show();
    }

    /**
     * Besides showing the snack, each reconnect attempt is tracked as a gas AMR sync retry.
     */
    private void showReconnectSnack() {
        mSnack = IndeterminateProgressSnack.make(mBinding.coordinatorLayout, -2);
        mSnack.setText("Attempting to reconnect ...");
        mSnack.show();

        StatTracker.track(EVENT_TAG, "gasamr.sync_retry");
    }

    /**
     * Safe to call with no snack or an already dismissed one; it dismisses only a snack that is
     * shown or queued.
     */
    private void hideSnack() {
        if (mSnack != null && mSnack.isShownOrQueued()) {
            mSnack.dismiss();
        }
    }

    /**
     * Maps a signal level to a drawable one step higher: 3 gives strength 4, 2 gives 3, 1 gives 2
     * and 0 gives 1. Any other value, such as -1, gives the disconnected icon.
     */
    private int getSignalDrawableForLevel(int strength) {
        int asset;
        switch (strength) {
            case 3:
                asset = R.drawable.ic_signal_strength_4;
                break;
            case 2:
                asset = R.drawable.ic_signal_strength_3;
                break;
            case 1:
                asset = R.drawable.ic_signal_strength_2;
                break;
            case 0:
                asset = R.drawable.ic_signal_strength_1;
                break;
            default:
                asset = R.drawable.ic_signal_strength_disconnected;
                break;
        }
        return asset;
    }

    /**
     * Returns the same tag used for this screen's StatTracker events.
     */
    @Override
    public String getEventTag() {
        return EVENT_TAG;
    }
}
