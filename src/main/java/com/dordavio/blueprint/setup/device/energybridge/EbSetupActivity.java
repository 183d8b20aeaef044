/*
 * Drives a step-by-step setup wizard for an energy bridge, shown as a list of pages in a pager
 * that cannot be swiped. The page list is built from the reason for setup and from whether
 * Bluetooth setup is in use, and can be rebuilt when the flow changes. The pages call back into
 * the activity to move forward, move back or jump to a page, and they read and write shared state
 * kept here: BLE observables and subscriptions, Zigbee MAC address and install code, certificate
 * and key, IP address and port. Every pager move is posted to the main handler, while the current
 * page is recorded at once. BLE resources are torn down on stop, on destroy and on completion.
 */
package com.dordavio.blueprint.setup.device.energybridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.discoveryparent.discovery.models.ZigbeeNetworkState;
import com.dordavio.blueprint.discoveryparent.nsd.RxNsdDiscoveryManager;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;
import com.dordavio.blueprint.mqtt.zigbee.Provisioning;
import com.dordavio.blueprint.setup.SetupPagerAdapter;
import com.dordavio.blueprint.setup.device.DeviceSetupActivity;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.setup.pages.PageUtils;
import com.dordavio.blueprint.widget.navigation.NavigationTab;
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.TitleSummaryAdapter;
import com.dordavio.blueprint.widgetsnew.widget.NonSwipeableViewPager;
import com.dordavio.blueprint.widgetsnew.widget.Toolbar;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscription;

public class EbSetupActivity extends DeviceSetupActivity implements EbSetupCallbacks, BluetoothSetupCallbacks,
        ViewPager.OnPageChangeListener, TitleSummaryAdapter.OnItemClickListener {

    private final String LOG_TAG = EbSetupActivity.class.getSimpleName();

    /**
     * Returned by getEventTag to identify this flow's events.
     */
    private static final String EVENT_TAG = "EBSetup";

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; changing one breaks
     * restoring state that was saved under the old key.
     */
    private static final String PAGE_LIST = "page_list";
    private static final String CURRENT_PAGE = "current_page";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String INSTALL_CODE = "install_code";

    /**
     * EXTRA_PAGE is read from the args passed to onNext and onPrevious, REASON and SUGGEST_RESET
     * from the launching intent; REASON is also reused as the saved-state key.
     */
    public static final String EXTRA_PAGE = "jumpToPage";
    public static final String REASON = "reason_for_setup";
    public static final String SUGGEST_RESET = "suggest_reset";

    /**
     * Bound to the main looper; pager moves are posted through it rather than made inline.
     */
    private Handler mHandler;
    private Toolbar mToolbar;
    private BottomSheetDialog mBottomSheetDialog;
    private SetupPagerAdapter mAdapter;
    private NonSwipeableViewPager mViewPager;

    /**
     * Pager positions are indexes into this list, so any insert or remove must be followed by an
     * adapter notify.
     */
    private List<Page> mPageList;
    /**
     * Set as soon as a move is requested, before the posted pager move runs. tryResume returns to
     * this page, and it is saved across recreation.
     */
    private Page mCurrentPage;
    private boolean mEbConnected;
    private boolean mBindRequestInFlight;
    private RxNsdDiscoveryManager mDiscoveryManager;

    private ZigbeeNetworkState mZigbeeNetworkState;
    private MacAddress mZigbeeMacAddress;
    private InstallCode mZigbeeInstallCode;
    private EnergyBridge mEnergyBridge;

    /**
     * Package-private BLE Rx state that pages store and fetch through the callback accessors;
     * cleanupBle unsubscribes these and sets them to null.
     */
    Observable<RxBleDevice> mBleScanObservable;
    Subscription mBleScanSubscription;
    Observable<RxBleConnection> mBleConnectionObservable;
    Subscription mBleConnectionSubscription;
    Subscription mTapNotificationSubscription;
    Observable<byte[]> mTapNotificationObservable;
    Observable<RxBleDiscoveryManager.BluetoothCharacteristic> mCharacteristicObservable;
    Subscription mCharacteristicSubscription;

    /**
     * Picks both the page list and the toolbar title; it falls back to FULL whenever it is
     * missing.
     */
    private RxBleDiscoveryManager.ReasonForConnection mReasonForSetup;
    private RxBleConnection mBleConnection;
    /**
     * These three flags combine in usingBleSetup; mBleSetupQuit is only ever set, never cleared,
     * so quitting BLE lasts for this activity instance.
     */
    private boolean mUseBleSetup;
    private boolean mBleSetupQuit;
    private boolean mDeviceHasBluetooth;
    private BluetoothAdapter mBluetoothAdapter;
    private PrivateKey mPrivateKey;
    private X509Certificate mCertificate;

    private String mIpAddress;
    private String mPort;

    /**
     * True only after the user accepts the factory-reset suggestion dialog.
     */
    private boolean resetSuggested;

    /**
     * Handed to the pager by jumpTo and cleared after each jump.
     */
    private boolean mPagePassed;

    @Override
    protected String getTitleString() {
        // The FULL flow uses this as the toolbar title.
        return getString(Section.EB_BIND.getNameResource());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the reason is resolved first, because both the toolbar title and the page
        // list depend on it.
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // A missing or null REASON extra leaves the field null, which the next check turns into
        // FULL.
        if (extras != null && extras.getSerializable(REASON) != null) {
            mReasonForSetup = (RxBleDiscoveryManager.ReasonForConnection) extras.getSerializable(REASON);
        }

        if (mReasonForSetup == null) {
            mReasonForSetup = RxBleDiscoveryManager.ReasonForConnection.FULL;
        }

        mHandler = new Handler(Looper.getMainLooper());

        // The toolbar is found before setupToolbarForReason runs, because setToolbarTitle does
        // nothing while mToolbar is null.
        mToolbar = findViewById(com.dteenergy.insight.R.id.toolbar);
        setupToolbarForReason();

        // Only builds the sheet here; it is shown later, from showAlternateSetupOptions.
        createBottomSheet();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Must run before the page list is built, since usingBleSetup reads the flags this sets.
        checkAndEnableBluetooth();

        // Initialize pages list and adapter
        mPageList = PageUtils.createEbSetupPageList(mReasonForSetup, usingBleSetup());
        mAdapter = new SetupPagerAdapter(getSupportFragmentManager());
        mAdapter.setPages(mPageList);

        // Setup view pager
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAdapter);
        // Routes selection changes to onPageSelected, which tells the selected page's fragment it
        // is showing.
        mViewPager.addOnPageChangeListener(this);

        // Runs last because accepting the dialog calls swapFlow, which needs the adapter, pager
        // and handler already in place.
        if (extras != null && extras.getBoolean(SUGGEST_RESET, false)) suggestReset();
    }

    /**
     * A null default adapter means the device has no Bluetooth, so BLE setup is turned off;
     * otherwise BLE setup is on and the radio is switched on if it is off.
     */
    private void checkAndEnableBluetooth() {
        if (mBluetoothAdapter == null) {
            mDeviceHasBluetooth = false;
            mUseBleSetup = false;
        } else {
            mDeviceHasBluetooth = true;
            // mDeviceHasBluetooth is true on this branch, so BLE setup starts out enabled.
            mUseBleSetup = mDeviceHasBluetooth;

            // if bluetooth isn't enabled, enable it
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
        }
    }

    /**
     * If user can't (or doesn't want to) use BLE set-up
     */
    @Override
    public void quitBleSetup() {
        // Initialize pages list and adapter
        mBleSetupQuit = true;
        // With mBleSetupQuit set, usingBleSetup returns false from now on, so the rebuilt list
        // holds the non-BLE pages.
        mUseBleSetup = false;
        mPageList = PageUtils.createEbSetupPageList(mReasonForSetup, usingBleSetup());
        mAdapter.setPages(mPageList);

        // Setup view pager
        mViewPager = findViewById(R.id.view_pager);
        // Setting the adapter again makes the pager drop the pages it has already built and
        // rebuild from the new list.
        mViewPager.setAdapter(mAdapter);

        // If PLUG_IN is not in the rebuilt list, jumpTo falls back to the first page.
        jumpTo(Page.PLUG_IN);
    }

    @Override
    public void cleanupBle(boolean canceled, boolean cleanupRx) {
        Log.d(LOG_TAG, "cleaning up");
        if (mBleScanSubscription != null && !mBleScanSubscription.isUnsubscribed()) {
            mBleScanSubscription.unsubscribe();
        }
        if (mTapNotificationSubscription != null && !mTapNotificationSubscription.isUnsubscribed()) {
            mTapNotificationSubscription.unsubscribe();
        }
        if (mCharacteristicSubscription != null && !mCharacteristicSubscription.isUnsubscribed()) {
            mCharacteristicSubscription.unsubscribe();
        }
        if (canceled) {
            Log.d(LOG_TAG, "tearing down BT connection");
            if (mBleConnectionSubscription != null && !mBleConnectionSubscription.isUnsubscribed()) {
                mBleConnectionSubscription.unsubscribe();
            }
            mBleConnectionSubscription = null;
            mBleConnectionObservable = null;
            // Stopped before destroy so scanning halts while the shared instance still exists.
            RxBleDiscoveryManager.sharedInstance(EbSetupActivity.this).stop();
            if (cleanupRx) RxBleDiscoveryManager.destroy();

        }
        // Nulled so later getters return null, telling pages they must build fresh observables.
        mBleScanSubscription = null;
        mBleScanObservable = null;
        mTapNotificationSubscription = null;
        mTapNotificationObservable = null;
        mCharacteristicObservable = null;
        mCharacteristicSubscription = null;
    }

    /**
     * Plain accessors: pages keep their Rx objects here so they outlive any single fragment and
     * stay reachable from cleanupBle.
     */
    @Override
    public Observable<RxBleDevice> getBleScanObservable() {
        return mBleScanObservable;
    }

    @Override
    public void setBleScanObservable(Observable<RxBleDevice> observable) {
        mBleScanObservable = observable;
    }

    @Override
    public Subscription getBleScanSubscription() {
        return mBleScanSubscription;
    }

    @Override
    public void setBleScanSubscription(Subscription subscription) {
        mBleScanSubscription = subscription;
    }

    @Override
    public Observable<RxBleConnection> getBleConnectionObservable() {
        return mBleConnectionObservable;
    }

    @Override
    public void setBleConnectionObservable(Observable<RxBleConnection> observable) {
        mBleConnectionObservable = observable;
    }

    @Override
    public void setBleConnectionSubscription(Subscription subscription) {
        mBleConnectionSubscription = subscription;
    }

    @Override
    public Observable<byte[]> getBleTapObservable() {
        return mTapNotificationObservable;
    }

    @Override
    public void setBleTapObservable(Observable<byte[]> mTapNotificationObservable) {
        this.mTapNotificationObservable = mTapNotificationObservable;
    }

    @Override
    public void setBleTapSubscription(Subscription subscription) {
        mTapNotificationSubscription = subscription;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The page list is saved as strings, because pages may have been added or removed since
        // the list was built, and the saved copy keeps those changes.
        outState.putStringArrayList(PAGE_LIST, PageUtils.pageListToStringArray(mPageList));
        outState.putSerializable(CURRENT_PAGE, mCurrentPage);
        // MAC address and install code are saved as their string forms and rebuilt with their
        // constructors on restore; a null value is skipped and stays null after restore.
        if (mZigbeeMacAddress != null) {
            outState.putString(MAC_ADDRESS, mZigbeeMacAddress.toString());
        }
        if (mZigbeeInstallCode != null) {
            outState.putString(INSTALL_CODE, mZigbeeInstallCode.toString());
        }
        outState.putSerializable(REASON, mReasonForSetup);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so it replaces the defaults onCreate set up
        // before tryResume jumps anywhere.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getString(MAC_ADDRESS) != null) {
                mZigbeeMacAddress = new MacAddress(savedInstanceState.getString(MAC_ADDRESS));
            }
            if (savedInstanceState.getString(INSTALL_CODE) != null) {
                mZigbeeInstallCode = new InstallCode(savedInstanceState.getString(INSTALL_CODE));
            }
            // The energy bridge is not saved; it is reloaded from the selected site instead.
            mEnergyBridge = getSelectedSite().getEnergyBridge();

            // Reason
            mReasonForSetup = (RxBleDiscoveryManager.ReasonForConnection) savedInstanceState.getSerializable(REASON);
            // The reason must be restored before the fallback page list below, which is built from
            // it.
            if (mReasonForSetup == null) mReasonForSetup = RxBleDiscoveryManager.ReasonForConnection.FULL;

            setupToolbarForReason();

            // Then pages list
            if (savedInstanceState.getStringArrayList(PAGE_LIST) != null) {
                mPageList = PageUtils.stringArrayToPageList(savedInstanceState.getStringArrayList(PAGE_LIST));
            } else {
                mPageList = PageUtils.createEbSetupPageList(mReasonForSetup, usingBleSetup());
            }
            mAdapter.setPages(mPageList);

            // Then current page
            mCurrentPage = (Page) savedInstanceState.getSerializable(CURRENT_PAGE);
            // A missing saved page falls back to the first one; this assumes the list is not
            // empty.
            if (mCurrentPage == null) mCurrentPage = mPageList.get(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, both on first launch and after restore.
        tryResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A full teardown happens only in BLE mode; once BLE is quit or unavailable, nothing is
        // cleaned up here.
        if (usingBleSetup()) {
            cleanupBle(true, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (usingBleSetup()) {
            cleanupBle(true, true);
        }
    }

    /**
     * Returns true only if it actually closed a sheet that was showing.
     */
    private boolean dismissBottomSheet() {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * FULL keeps the activity title, both bind reasons share one title, and a value with no case
     * leaves the title unchanged. mReasonForSetup is not null here, because both callers set the
     * FULL fallback first.
     */
    private void setupToolbarForReason() {
        switch (mReasonForSetup) {
            case FULL:
                setTitle(getTitleString());
                break;
            case REQUEST_BIND:
            case CHECK_BIND:
                setToolbarTitle(R.string.eb_binding_bind_title);
                break;
            case WIFI:
                setToolbarTitle(R.string.eb_binding_wifi_connect_title);
                break;
            case FACTORY_RESET:
                setToolbarTitle(R.string.eb_binding_reset_factory_reset_title);
                break;
            case IDENTITY_RESET:
                setToolbarTitle(R.string.eb_binding_reset_identity_reset_title);
                break;
            case HISTORY_RESET:
                setToolbarTitle(R.string.eb_binding_reset_history_reset_title);
                break;
            case ZWAVE_RESET:
                setToolbarTitle(R.string.eb_binding_reset_zwave_reset_title);
                break;
            case ZIGBEE_RESET:
                setToolbarTitle(R.string.eb_binding_reset_sm_reset_title);
                break;
            case SCANNER:
                setToolbarTitle(R.string.eb_binding_ble_scanner_title);
                break;
        }
    }

    private void createBottomSheet() {
        // If the sheet is already showing, it is closed and the rebuild is skipped.
        if (dismissBottomSheet()) return;

        List<Pair<Integer, String>> pairList = new ArrayList<>();
        // The sheet's single entry is the wired alternative, with no summary; onItemClicked
        // matches it by this string resource.
        pairList.add(Pair.create(R.string.eb_setup_wired_eth0_alternate, null));

        TitleSummaryAdapter adapter = new TitleSummaryAdapter(pairList, this);

        View view = LayoutInflater.from(this).inflate(R.layout.login_bottom_sheet, null);
        RecyclerView recyclerView = view.findViewById(com.dteenergy.insight.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);

        // Must come after setContentView, because the inflated view only gains the parent that
        // holds the behavior once it is placed in the dialog.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Reset to collapsed before dismissing, so the next show opens visibly instead
                    // of staying hidden.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mBottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    private void openBottomSheet() {
        // Does nothing if the sheet was never created or is already open.
        if (mBottomSheetDialog != null && !mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.show();
        }
    }

    private void tryResume() {
        // A recorded page, from earlier navigation or from restore, takes priority over choosing a
        // start page.
        if (mCurrentPage != null) {
            jumpTo(mCurrentPage);

        } else {
            // Load the energy bridge of the selected site
            mEnergyBridge = getSelectedSite().getEnergyBridge();

            // A bridge counts as bound when its status id is at or above the success id. A null
            // bridge short-circuits this to false, and MQTT is then not queried.
            boolean validBindStatus = mEnergyBridge != null && mEnergyBridge.getBindStatus().getId() >= EnergyBridgeBindStatus.EB_BIND_SUCCESS.getId();
            boolean mqttConnected = validBindStatus && MqttManager.sharedManager().isConnected();

            // mqttConnected already includes validBindStatus, so this reduces to mqttConnected; a
            // bound and connected bridge opens straight on COMPLETE.
            if (validBindStatus && mqttConnected) {
                mEbConnected = MqttManager.sharedManager().getOnlineStatus() == OnlineStatus.ONLINE;
                jumpTo(Page.COMPLETE);

            } else {
                jumpTo(Page.WELCOME);
            }
        }
    }

    @Override
    public RxBleDiscoveryManager.ReasonForConnection getReasonForConnection() {
        return mReasonForSetup;
    }

    @Override
    public NonSwipeableViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public boolean deviceHasBluetooth() {
        return mDeviceHasBluetooth;
    }

    @Override
    public boolean usingBleSetup() {
        // All three must hold: the hardware exists, BLE is enabled, and the user has not quit BLE
        // setup.
        return deviceHasBluetooth() && mUseBleSetup && !mBleSetupQuit;
    }

    @Override
    public RxBleConnection getBleConnection() {
        return mBleConnection;
    }

    @Override
    public void setBleConnection(RxBleConnection connection) {
        mBleConnection = connection;
    }

    @Override
    public ZigbeeNetworkState getZigbeeNetworkState() {
        return mZigbeeNetworkState;
    }

    @Override
    public void setZigbeeNetworkState(ZigbeeNetworkState state) {
        mZigbeeNetworkState = state;
    }

    @Override
    public String getIpAddress() {
        return mIpAddress;
    }

    @Override
    public void setIpAddress(String ip) {
        mIpAddress = ip;
    }

    @Override
    public String getPort() {
        return mPort;
    }

    @Override
    public void setPort(String port) {
        mPort = port;
    }

    @Override
    public Provisioning getZigbeeProvisioning() {
        // Returns null unless both parts are set, so callers must handle null.
        if (mZigbeeInstallCode != null && mZigbeeMacAddress != null) {
            return new Provisioning(mZigbeeMacAddress.toString(), mZigbeeInstallCode.toString());
        }
        return null;
    }

    @Override
    public void setZigbeeMacAddress(MacAddress address) {
        mZigbeeMacAddress = address;
    }

    @Override
    public void setZigbeeInstallCode(InstallCode code) {
        mZigbeeInstallCode = code;
    }

    @Override
    public X509Certificate getCertificate() {
        return mCertificate;
    }

    @Override
    public void setCertificate(X509Certificate mCertificate) {
        this.mCertificate = mCertificate;
    }

    @Override
    public PrivateKey getPrivateKey() {
        return mPrivateKey;
    }

    @Override
    public void setPrivateKey(PrivateKey mPrivateKey) {
        this.mPrivateKey = mPrivateKey;
    }

    @Override
    public EnergyBridge getEnergyBridge() {
        // Loaded on demand from the selected site; a null result is looked up again on the next
        // call.
        if (mEnergyBridge == null) mEnergyBridge = getCustomer().getSelectedSite().getEnergyBridge();
        return mEnergyBridge;
    }

    @Override
    public void setEnergyBridge(EnergyBridge bridge) {
        mEnergyBridge = bridge;
    }

    @Override
    public boolean isEbConnected() {
        return mEbConnected;
    }

    @Override
    public void setEbConnected(boolean ebConnected) {
        this.mEbConnected = ebConnected;
    }

    @Override
    public boolean isBindRequestInFlight() {
        return mBindRequestInFlight;
    }

    @Override
    public void setBindRequestInFlight(boolean bindRequestInFlight) {
        this.mBindRequestInFlight = bindRequestInFlight;
    }

    @Override
    public RxNsdDiscoveryManager getNsdDiscoverManager() {
        // Created on first use, then the same instance is returned for the life of this activity.
        if (mDiscoveryManager == null) mDiscoveryManager = new RxNsdDiscoveryManager(this);
        return mDiscoveryManager;
    }

    @Override
    public void addPage(int position, Page page) {
        // Inserting shifts later pages up by one; for example, adding at 2 in a five-page list
        // moves the old index 2 to 3. Does nothing while the list is null.
        if (mPageList != null) {
            mPageList.add(position, page);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removePage(Page page) {
        if (mPageList != null) {
            // Removes the first match only. The adapter is notified even when nothing was removed,
            // and mCurrentPage is not adjusted.
            mPageList.remove(page);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public List<Page> getPageList() {
        return mPageList;
    }

    @Override
    public void setupMqttConnection() {
        // May trigger the on-demand bridge load in getEnergyBridge; with no bridge, nothing
        // connects.
        if (getEnergyBridge() != null) getEnergyBridge().connect(true);
    }

    @Override
    public boolean wasResetSuggested() {
        return resetSuggested;
    }

    /**
     * Both overloads do nothing if the toolbar was not found.
     */
    private void setToolbarTitle(String title) {
        if (mToolbar != null) mToolbar.setTitle(title);
    }

    private void setToolbarTitle(int titleRes) {
        if (mToolbar != null) mToolbar.setTitle(titleRes);
    }

    private void suggestReset() {
        // A site already marked as reset gets no dialog.
        boolean bridgeReset = DordavioApp.getSite() != null && DordavioApp.getSite().hasBridgeBeenReset();
        if (bridgeReset) return;

        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert)
                .setTitle(R.string.factory_reset_suggest_title)
                .setMessage(R.string.factory_reset_suggest_msg)
                .setNegativeButton(R.string.factory_reset_suggest_title, (dialogInterface, i) -> {
                    resetSuggested = true;
                    swapFlow(RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET, Page.BLUETOOTH_INTRO);
                })
                .setPositiveButton(android.R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();

        // Buttons are styled after show, because AlertDialog has no button views before it is
        // shown.
        dialog.show();
        Extensions.alertDialogButtonsToSpec(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(this, R.color.destructive_dialog_confirm)
        );
    }

    @Override
    public void inflateMenu(int menuRes) {
        // Clears the menu first so menus from different pages do not stack; -1 leaves the menu
        // empty.
        mToolbar.getMenu().clear();
        if (menuRes != -1) mToolbar.inflateMenu(menuRes);
    }

    @Override
    public void setOnMenuItemClickListener(androidx.appcompat.widget.Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        mToolbar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    @Override
    public void swapFlow(RxBleDiscoveryManager.ReasonForConnection reason, Page startHere) {
        switch (reason) {
            case FACTORY_RESET:
                mReasonForSetup = RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET;
                mPageList = PageUtils.createEbSetupPageList(reason, true);
                mAdapter.setPages(mPageList);

                mViewPager = findViewById(R.id.view_pager);
                mViewPager.setAdapter(mAdapter);

                refresh();
                mCurrentPage = startHere;
                final int page = mPageList.indexOf(startHere);
                // The move is posted so it runs after the adapter reset has been applied.
                mHandler.post(() -> mViewPager.setCurrentItem(page, false));
                break;
        }
    }

    @Override
    public void showAlternateSetupOptions() {
        openBottomSheet();
    }

    @Override
    public void onNext() {
        onNext(null);
    }

    @Override
    public void onNext(Bundle args) {
        // The end check comes before any EXTRA_PAGE request. For example, on item 4 of 5 pages,
        // page becomes 5, which is at least the count of 5, so the flow finishes as
        // RESULT_CANCELED even if a page was requested.
        int page = mViewPager.getCurrentItem() + 1;
        if (page >= mAdapter.getCount()) {
            complete(null, Activity.RESULT_CANCELED);
            return;
        }

        if (args != null) {
            // An unknown name gives null from byName and is ignored.
            Page p = Page.byName(args.getString(EXTRA_PAGE));
            if (p != null) {
                int match = mPageList.indexOf(p);
                // A requested page that isn't in the list keeps the next page
                if (match >= 0) page = match;
                if (page > (mPageList.size() - 1)) page = mPageList.size() - 1;
            }
        }

        // A site without AMI does not get the BIND page: the flow ends and hands over to the home
        // screen's Devices tab with RESULT_OK.
        if (mPageList.get(page) == Page.BIND && (DordavioApp.getSite() != null && !DordavioApp.getSite().hasAmi())) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP reuses an existing home activity instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("tab", NavigationTab.DEVICES.getPosition());
            complete(intent, Activity.RESULT_OK);
        } else {
            final int page1 = page;
            mHandler.post(() -> mViewPager.setCurrentItem(page1, false));
            // Recorded at once, even though the pager move runs later on the handler.
            mCurrentPage = mPageList.get(page);
        }
    }

    @Override
    public void onPrevious() {
        onPrevious(null);
    }

    @Override
    public void onPrevious(Bundle args) {
        // Going back from the first page stays on it, since -1 is clamped to 0; this path never
        // finishes the activity.
        int page = mViewPager.getCurrentItem() - 1;
        if (page <= 0) page = 0;

        if (args != null) {
            Page p = Page.byName(args.getString(EXTRA_PAGE));
            if (p != null) {
                int match = mPageList.indexOf(p);
                // A requested page that isn't in the list falls back to the first page
                page = match >= 0 ? match : 0;
            }
        }

        final int page1 = page;
        mHandler.post(() -> mViewPager.setCurrentItem(page1, false));
        mCurrentPage = mPageList.get(page1);
    }

    @Override
    public void restart() {
        // Assumes the list is not empty; restarting does not rebuild or reset any shared state.
        mHandler.post(() -> mViewPager.setCurrentItem(0, false));
        mCurrentPage = mPageList.get(0);
    }

    @Override
    public void refresh() {
        // Makes the pager ask the adapter again after the list changes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void jumpTo(Page page) {
        if (page != null) {
            // A page missing from the list moves the pager to index 0, yet mCurrentPage still
            // records the requested page, so a later tryResume repeats the same fallback.
            int match = mPageList.indexOf(page);
            if (match > (mPageList.size() - 1)) match = mPageList.size() - 1;
            else if (match < 0) match = 0;

            final int match1 = match;
            mHandler.post(() -> mViewPager.setCurrentItem(match1, false));
            // Set before the posted move runs, so onPageSelected reads this value when the
            // selection changes.
            mViewPager.setUpdateUiOnPageChange(mPagePassed);
            mPagePassed = false;
            mCurrentPage = page;
        }
    }

    @Override
    public void complete() {
        complete(null, Activity.RESULT_OK);
    }

    @Override
    public void complete(Intent intent, int result) {
        // The next screen is started before this one finishes, so it is already on the back stack.
        if (intent != null) startActivity(intent);
        // Tears down BLE fully, whether or not BLE mode is in use.
        cleanupBle(true, true);
        // Set before finish so the caller receives it.
        setResult(result);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to every non-null fragment, because permission requests come from the
        // page fragments.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            StreamSupport.stream(fragments)
                    .filter((f) -> f != null)
                    .forEach((f) -> f.onRequestPermissionsResult(requestCode, permissions, grantResults));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each non-null fragment gets the activity result, since the page fragments may have
        // started the request.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            StreamSupport.stream(fragments)
                    .filter((f) -> f != null)
                    .forEach((f) -> f.onActivityResult(requestCode, resultCode, data));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Passes the flag jumpTo set, then clears it so later selections, such as posted moves
        // from onNext, do not force a UI update.
        Page p = mPageList.get(position);
        if (p != null) {
            p.getFragment().jumpTo(mViewPager.shouldUpdateUiOnPageChange());
            mViewPager.setUpdateUiOnPageChange(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClicked(Pair<Integer, String> item) {
        // Picking the wired entry closes the sheet and switches the flow to its non-BLE pages.
        if (item.first == R.string.eb_setup_wired_eth0_alternate) {
            dismissBottomSheet();
            quitBleSetup();
        }
    }

    @Override
    public String getEventTag() {
        // The tag set in EVENT_TAG.
        return EVENT_TAG;
    }

    @Override
    protected int getLayoutResource() {
        // The layout must contain the view_pager and toolbar ids looked up in onCreate.
        return R.layout.activity_device_setup;
    }

    @Override
    public boolean isForWholeHome() {
        // This setup targets one device rather than the whole home.
        return false;
    }

}
