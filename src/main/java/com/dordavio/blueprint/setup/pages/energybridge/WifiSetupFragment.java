/*
 * Runs the Wi-Fi step of energy bridge setup: it scans for nearby networks, lets the user pick
 * one, type in a hidden one or stay wired, sends the chosen SSID and password to the device and
 * shows whether the device joined. Scanning starts from tryResume or a pull-to-refresh once
 * location permission is held; otherwise the permission and location-settings callbacks lead back
 * into startDiscovery. When the host activity reports BLE setup, the password is encrypted with a
 * certificate public key and written to a characteristic, and the join is detected by polling a
 * status characteristic. Otherwise commands go over MQTT and the result comes from the wifi status
 * stream. The flags mConnecting, mNetworkConnected and mSkip, shared across these paths, block new
 * selections and steer finish(), which edits the page list and moves on.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.snackbar.Snackbar;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.operators.IntervalDelayOperator;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentEbsetupWifiBinding;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus.WpaState;
import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.messaging.rx.RxMqttManager;
import com.dordavio.blueprint.security.CertificateOperations;
import com.dordavio.blueprint.security.EncoderOperations;
import com.dordavio.blueprint.setup.device.energybridge.BluetoothSetupCallbacks;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.device.energybridge.WifiNetworksAdapter;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.widgetsnew.recyclerview.decoration.DividerItemDecoration;
import com.dordavio.blueprint.widgetsnew.wifi.AccessPoint;
import com.dordavio.blueprint.widgetsnew.wifi.NetworkItem;
import com.dordavio.blueprint.widgetsnew.wifi.WifiConfigController;
import com.dordavio.blueprint.widgetsnew.wifi.WifiDialog;

import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements the adapter's selection callbacks so that taps in the network list open the Wi-Fi
 * dialog. The hosting activity must implement both EbSetupCallbacks and BluetoothSetupCallbacks,
 * because onAttach casts it to each.
 */
public class WifiSetupFragment extends BaseSetupFragment implements View.OnClickListener, WifiNetworksAdapter.WifiNetworkSelectedCallback {

    private static final String LOG_TAG = WifiSetupFragment.class.getSimpleName();
    /**
     * The host activity, used for page navigation, the energy bridge model, the event tag and the
     * certificate used for encryption.
     */
    private EbSetupCallbacks mCallbacks;

    /**
     * Request codes that tie the permission result and the location settings resolution result
     * back to this fragment's callbacks.
     */
    private static final int REQUEST_LOCATION = 23;
    private static final int REQUEST_CHECK_SETTINGS = 24;

    private WifiManager mWm;
    private ImageView mImage;
    private AnimationDrawable mSearchingAnimation;
    /**
     * True from connect() until handleConnectionComplete, handleConnectionIncomplete or onStop.
     * While it is true, the selection callbacks ignore taps.
     */
    private boolean mConnecting;
    /**
     * Set only by handleConnectionComplete. It decides whether the action button does anything and
     * what finish() does in the WIFI case.
     */
    private boolean mNetworkConnected;
    /**
     * Listens for scan-result broadcasts. findNetworks replaces it on each scan, and stopDiscovery
     * and onDestroyView release it.
     */
    private Subscription mNetworkSubscription;
    /**
     * MQTT wifi status subscription, created only on the non-BLE path in connect().
     */
    private Subscription mWifiConnectSubscription;
    /**
     * BLE status poll built by listenForWifiStatusChangesOverBluetooth. The subscription lets
     * either result handler stop the remaining reads.
     */
    private Observable<WpaState> mWpaStateObserver;
    private Subscription mWpaStateSubscription;
    private Context mContext;
    /**
     * Set only by removeWifiConfig when the user stays wired. finish() reads it to add or remove
     * pages.
     */
    private boolean mSkip;

    private FragmentEbsetupWifiBinding mBinding;
    private TextView mStatus;
    private WifiNetworksAdapter mAdapter;
    /**
     * Access points from the latest scan, with at most one entry per SSID, in scan order.
     */
    private List<AccessPoint> mNetworkResults;
    private ReactiveLocationProvider mLocationProvider;
    private LocationRequest mLocationRequest;
    private WifiDialog mDialog;
    /**
     * Shared by both dialog types. It reads mDialog when clicked, so it always submits the dialog
     * that was opened most recently.
     */
    private DialogInterface.OnClickListener mSubmitListener = (dialogInterface, i) -> {
        if (mDialog != null) {
            submit(mDialog.getController());
        }
    };
    private BluetoothSetupCallbacks mBleCallbacks;

    public static WifiSetupFragment newInstance(){
        return new WifiSetupFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These casts throw ClassCastException if the activity lacks either interface.
        mCallbacks = (EbSetupCallbacks) activity;
        mBleCallbacks = (BluetoothSetupCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        mSkip = false;

        mWm = (WifiManager) getContext().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // Wi-Fi must be on for startScan to produce results.
        mWm.setWifiEnabled(true);

        mLocationProvider = new ReactiveLocationProvider(getContext());
        // Used only to describe what checkLocationEnabled asks the location settings check to
        // satisfy.
        mLocationRequest = LocationRequest.create()
                                          .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                          .setNumUpdates(2)
                                          .setInterval(100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_ebsetup_wifi, container, false);
        mImage = mBinding.wifiIcon;
        mStatus = mBinding.status;

        mBinding.wifiNetworks.setLayoutManager(new LinearLayoutManager(getContext()));
        mBinding.wifiNetworks.addItemDecoration(
                new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,
                        ContextCompat.getColor(getContext(), R.color.grey5)));

        mBinding.actionButton.setOnClickListener(this);

        // Pull-to-refresh rescans only when permission is already held. Otherwise
        // mayRequestLocation starts the prompt, and the scan continues from its callbacks.
        mBinding.refreshList.setOnRefreshListener(() -> {
            if (mayRequestLocation()) {
                startDiscovery();
            }
        });

        return mBinding.getRoot();
    }

    @Override
    public void tryResume(boolean visible) {
        // Scans when the page becomes visible and either BLE setup is active or the pager asks for
        // a UI update. The pager flag is then cleared, so a later return rescans only under BLE
        // setup or once the flag is set again.
        if (visible && (mBleCallbacks.usingBleSetup()|| (mCallbacks.getViewPager() != null
                && mCallbacks.getViewPager().shouldUpdateUiOnPageChange()))) {
            if (mayRequestLocation()) {
                startDiscovery();
            }
            if (mCallbacks.getViewPager() != null) {
                mCallbacks.getViewPager().setUpdateUiOnPageChange(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets taps open the dialog again after the fragment stops in the middle of an attempt.
        mConnecting = false;
    }

    @Override
    public void onDestroyView() {
        // Stops the broadcast callback from touching the binding after the view is gone.
        if (mNetworkSubscription != null) {
            mNetworkSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings dialog leads here whether it is accepted or declined, and the scan starts
        // either way.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            startDiscovery();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_button:
                // Clicks before a successful join do nothing.
                if (mNetworkConnected) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onNetworkSelected(AccessPoint selectedNetwork) {
        // Ignored while the fragment is detached or an attempt is running, so a second dialog
        // cannot start a parallel join.
        if (getActivity() == null || mConnecting) return;
        mDialog = new WifiDialog(getContext(), mSubmitListener, null, null, selectedNetwork, false,
                false, false, false);
        // Opens the keyboard straight away for the password field.
        if (mDialog.getWindow() != null) mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.show();
    }

    @Override
    public void onOtherSelected() {
        if (getActivity() == null || mConnecting) return;
        // A null access point opens the dialog for entering a network by hand.
        mDialog = new WifiDialog(getContext(), mSubmitListener, null, null, null, false, false,
                false, false);
        if (mDialog.getWindow() != null) mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialog.show();
    }

    @Override
    public void onContinueWithWiredSelected() {
        if (getActivity() == null || mConnecting) return;
        // removeWifiConfig sets mSkip, and finish() reads it to add the plug-in page.
        removeWifiConfig();

        // finishing drops the Bluetooth connection, so over Bluetooth the page finishes once the reset is written
        if (!mBleCallbacks.usingBleSetup() || mBleCallbacks.getBleConnection() == null) finish();
    }

    private void submit(WifiConfigController controller) {
        connect(controller.getConfig());
    }

    /**
     * Starts one join attempt. It shows the connecting state, locks the list and then takes one of
     * three paths: an MQTT status watch plus the config command, a BLE write plus polling, or an
     * immediate failure when neither link is available.
     */
    private void connect(WifiConfiguration config) {
        AccessPoint ap = new AccessPoint(getContext(), config);
        // A hidden network is not in the scan results, so it is added to the top of the list and
        // scrolled into view.
        if (config.hiddenSSID) {
            NetworkItem item = new NetworkItem(ap, 0);
            mAdapter.addOtherNetwork(item);
            mBinding.wifiNetworks.smoothScrollToPosition(0);
        }
        Log.d(LOG_TAG, "ssid=" + config.SSID);

        mImage.setImageResource(R.drawable.eb_binding_network_connecting);
        mBinding.status.setText("Connecting to Wi-Fi network...");
        mBinding.stateIcon.start();

        mConnecting = true;
        // Disabling refresh keeps a rescan from replacing the adapter during the attempt.
        // stopDiscovery is where refresh is enabled again.
        mBinding.refreshList.setEnabled(false);

        // The status stream is subscribed before the command is sent. Completion counts as a
        // successful join, an error as a failure, and single status items are ignored.
        if (MqttManager.sharedManager().isConnected() && !mBleCallbacks.usingBleSetup()) {
            mWifiConnectSubscription = RxMqttManager.wifiStatus()
                                                    .subscribe((Action1<WifiStatus>) wifiStatus -> {
                                                        // no-op
                                                    }, throwable -> handleConnectionIncomplete(ap, throwable),
                                                            () -> handleConnectionComplete(ap));
            sendWifiConfig(config);
        }

        if (mBleCallbacks.usingBleSetup()) {
            sendWifiConfig(config);
            listenForWifiStatusChangesOverBluetooth(ap);
        } else if (!MqttManager.sharedManager().isConnected()) {
            handleConnectionIncomplete(ap, new Throwable("Not connected to broker"));
        }
    }

    /**
     * Over BLE, the password is encrypted with the certificate's public key, encoded to a string,
     * wrapped as JSON with the SSID, and written to the WIFI_SETUP characteristic off the main
     * thread. Without BLE, or with no BLE connection, the same values go out as an MQTT
     * wifi_config command.
     */
    private void sendWifiConfig(WifiConfiguration config) {
        if (mBleCallbacks.usingBleSetup() && mBleCallbacks.getBleConnection() != null) {
            try {
                // load the saved certificate if none is set yet
                if (mCallbacks.getCertificate() == null) {
                    final X509Certificate savedCertificate = CertificateOperations.getSavedCertificate(getContext(),
                            AccountManagerHelper.getSelectedAccount(getContext()),
                            mCallbacks.getCustomerSiteId());
                    // With no saved certificate, nothing is sent and the user is told to use
                    // ethernet.
                    if (savedCertificate == null) {
                        Toast.makeText(getContext(), "Unable to complete wifi setup. Please continue with ethernet.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    mCallbacks.setCertificate(savedCertificate);
                }
                final byte[] encryptedPass = CertificateOperations.encrypt(mCallbacks.getCertificate().getPublicKey(), config.preSharedKey);
                final String encryptedString = EncoderOperations.encodeToString(encryptedPass);

                JSONObject object = new JSONObject();
                object.put("ssid", config.SSID);
                object.put("pwd", encryptedString);
                Log.d(LOG_TAG, "sendWifiConfig: " + object.toString());
                // getBytes with a charset name can throw UnsupportedEncodingException, which is
                // caught below together with JSONException.
                byte[] payload = object.toString().getBytes("UTF-8");

                RxBleDiscoveryManager.sharedInstance(getContext())
                        .writeCharacteristic(RxBleDiscoveryManager.BluetoothCharacteristic.WIFI_SETUP, payload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                        .compose(RxHelpers.obBackground())
                        .subscribe(bytes -> {
                            Log.d(LOG_TAG, "sendWifiConfig: wrote ssid/pwd to device");
                            Log.d(LOG_TAG, "sendWifiConfig: checking wifi status");
                        }, Throwable::printStackTrace);
            } catch (UnsupportedEncodingException | JSONException e) {
                Log.e(LOG_TAG, "Unable to create JSON Object for wifi", e);
            }
        } else {
            // Observable.create only defers the command until subscribe(). The lambda never
            // signals its subscriber, so the outcome arrives through the wifi status stream
            // instead.
            Observable.create(subscriber -> new MqttCommand("wifi_config")
                    .param("ssid", config.SSID)
                    .param("pwd", config.preSharedKey)
                    .transactWifi()).subscribe();
        }
    }

    /**
     * Clears the device's Wi-Fi settings. Over BLE it writes the Wi-Fi reset reason to the RESET
     * characteristic and calls finish() once the write ends, whether it succeeds or fails. Without
     * BLE it sends an empty SSID over MQTT. The energy bridge model is cleared right away on both
     * paths, without waiting for the device.
     */
    private void removeWifiConfig() {
        mSkip = true;
        mNetworkConnected = false;
        if (mBleCallbacks.usingBleSetup() && mBleCallbacks.getBleConnection() != null) {
            byte[] bytes = RxBleDiscoveryManager.ResetReason.WiFi.getReason().getBytes();
            RxBleDiscoveryManager.sharedInstance(getContext())
                    .writeCharacteristic(RxBleDiscoveryManager.BluetoothCharacteristic.RESET, bytes, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    .compose(RxHelpers.obBackground())
                    .doAfterTerminate(this::finish)
                    .subscribe(bytes1 -> Log.d(LOG_TAG, "Wifi config removed"), Throwable::printStackTrace);
        } else {
            Observable.create(subscriber -> new MqttCommand("wifi_config")
                    .param("ssid", "") // set wifi to empty
                    .param("pwd", "forgetme")
                    .transactWifi()).subscribe();
        }
        mCallbacks.getEnergyBridge().setIpV4Address(null); // clear old IP
        mCallbacks.getEnergyBridge().setIsOnWifi(false); // clear values
    }

    /**
     * Polls the device up to five times, one read of the WIFI_STATUS characteristic per tick, and
     * turns each reading into a WpaState. A WPA_COMPLETED reading calls handleConnectionComplete,
     * which unsubscribes so the remaining ticks are not delivered. If all five reads finish
     * without that, doOnCompleted reports a failure whose message handleConnectionIncomplete
     * matches to record a timeout. bindToLifecycle ties the poll to the fragment's lifecycle.
     */
    private void listenForWifiStatusChangesOverBluetooth(final AccessPoint ap) {
        mWpaStateObserver = Observable
                .range(0, 5)// 5 tries, 5 seconds apart
                .lift(new IntervalDelayOperator<Integer>(5, TimeUnit.SECONDS))
                .compose(bindToLifecycle())
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> handleConnectionIncomplete(ap, throwable))
                .flatMap((Func1<Integer, Observable<WpaState>>) integer -> RxBleDiscoveryManager.sharedInstance(getContext())
                        .readCharacteristic(RxBleDiscoveryManager.BluetoothCharacteristic.WIFI_STATUS)
                        .subscribeOn(BackgroundScheduler.instance())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(status -> (WifiStatus) status)
                        .map(WifiStatus::getWpaState))
                .doOnCompleted(() -> handleConnectionIncomplete(ap, new Throwable("blah")))
                .doOnNext(wpaState -> {
                    if (wpaState == WpaState.WPA_COMPLETED) {
                        handleConnectionComplete(ap);
                    }
                });
        // The work happens in the hooks above. The subscriber itself only routes errors to the
        // failure handler.
        mWpaStateSubscription = mWpaStateObserver
                .doOnError(throwable -> handleConnectionIncomplete(ap, throwable))
                .subscribe(wpaState -> {
                    // no-op here
                }, throwable -> handleConnectionIncomplete(ap, throwable));
    }

    /**
     * Stops the poll first. Otherwise its completion hook would later report a failure after this
     * success.
     */
    private void handleConnectionComplete(AccessPoint ap) {
        if (mWpaStateSubscription != null && !mWpaStateSubscription.isUnsubscribed()) {
            mWpaStateSubscription.unsubscribe();
        }

        // Show the connected network in the list
        int position = mAdapter.getPosition(ap);
        // The holder is null when that row is not laid out, and it is passed on as is.
        WifiNetworksAdapter.ItemViewHolder selectedHolder = (WifiNetworksAdapter.ItemViewHolder) mBinding.wifiNetworks.findViewHolderForAdapterPosition(position);
        mAdapter.showOnlyConnected(selectedHolder);
        mBinding.refreshList.setRefreshing(false);

        // Update UI
        mConnecting = false;
        mNetworkConnected = true;
        mImage.setImageResource(R.drawable.eb_binding_network_found);
        if (mBinding.stateIcon.getAnimation() != null) {
            mBinding.stateIcon.getAnimation().cancel();
        }
        mBinding.stateIcon.setSuccess();
        mBinding.status.setText(String.format(Locale.getDefault(), "Connected to %s network", ap.getSsid()));
        updateActionButton();

        // The SSID stored here is what finish() checks in the WIFI case.
        mCallbacks.getEnergyBridge().setWifiSsid(ap.getSsid());
        mCallbacks.getEnergyBridge().setIsOnWifi(true);
        StatTracker.track(mCallbacks.getEventTag(), "wifi_connected");

        // Only the MQTT path creates this subscription. It is released once the success has been
        // handled.
        if (mWifiConnectSubscription != null && !mWifiConnectSubscription.isUnsubscribed() && !mBleCallbacks.usingBleSetup()) {
            mWifiConnectSubscription.unsubscribe();
            mWifiConnectSubscription = null;
        }
    }

    /**
     * Only failures carrying the poll's timeout message are tracked as wifi_timeout. Calling
     * equals on the literal also copes with a null message. Both flags are reset so the user can
     * pick a network again, and both watchers are released.
     */
    private void handleConnectionIncomplete(AccessPoint ap, Throwable throwable) {
        if ("blah".equals(throwable.getMessage())) {
            StatTracker.track(mCallbacks.getEventTag(), "wifi_timeout");
        }
        mBinding.status.setText(String.format(Locale.getDefault(), "Failed to join %s network", ap.getSsid()));

        mConnecting = false;
        mNetworkConnected = false;
        mImage.setImageResource(R.drawable.eb_binding_network_connect_failed);
        mBinding.refreshList.setRefreshing(false);
        mBinding.stateIcon.setError();

        if (mWifiConnectSubscription != null && !mWifiConnectSubscription.isUnsubscribed()) {
            mWifiConnectSubscription.unsubscribe();
        }

        if (mWpaStateSubscription != null && !mWpaStateSubscription.isUnsubscribed()) {
            mWpaStateSubscription.unsubscribe();
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it shows a rationale
     * snackbar or asks directly and returns false, and discovery resumes from
     * onRequestPermissionsResult or the snackbar's dismissal.
     */
    private boolean mayRequestLocation() {
        if (hasFineLocationPermissions()) {
            return true;
        }

        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) ||
                shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Snackbar snackbar = Snackbar.make(mBinding.coordinator, R.string.permission_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, view -> requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION))
                    .setActionTextColor(ContextCompat.getColor(getContext(), R.color.button_color))
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            // When the snackbar is dismissed without OK, the scan still starts one
                            // second later, without the permission.
                            if (event != DISMISS_EVENT_ACTION) {
                                // The user didn't allow location permissions, just move on
                                Toast.makeText(getContext(), R.string.location_disabled_hint, Toast.LENGTH_SHORT).show();
                                Observable.timer(1000, TimeUnit.MILLISECONDS)
                                          .observeOn(AndroidSchedulers.mainThread())
                                          .subscribe(aLong -> startDiscovery(), Throwable::printStackTrace);
                            }
                        }
                    });

            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            snackbar.show();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        return false;
    }

    /**
     * Puts the UI into the searching state, empties any previous list and starts the scan. The
     * cast requires the looking drawable to be an AnimationDrawable.
     */
    private void startDiscovery() {
        StatTracker.track(mCallbacks.getEventTag(), "setup_wifi");

        mBinding.refreshList.setRefreshing(true);
        mBinding.actionButton.setVisibility(View.GONE);
        mBinding.wifiNetworks.setVisibility(View.GONE);

        if (mAdapter != null){
            mAdapter.clearAll();
        }

        mStatus.setText(R.string.eb_binding_wifi_looking);
        mImage.setImageResource(R.drawable.eb_binding_network_looking);
        mSearchingAnimation = (AnimationDrawable) mImage.getDrawable();
        mSearchingAnimation.start();

        findNetworks();
    }

    private void stopDiscovery() {
        if (mSearchingAnimation != null && mSearchingAnimation.isRunning()) {
            mSearchingAnimation.stop();
        }
        mImage.setImageResource(R.drawable.eb_binding_network_found);
        mStatus.setText(R.string.eb_binding_wifi_choose_network);
        mBinding.refreshList.setRefreshing(false);
        mBinding.refreshList.setEnabled(true);

        // mNetworkSubscription is always set here, because this runs inside its own callback on
        // the main thread after findNetworks assigns it. Unsubscribing means each discovery uses
        // only the first scan-result broadcast.
        if (!mNetworkSubscription.isUnsubscribed()) {
            mNetworkSubscription.unsubscribe();
        }
    }

    /**
     * Does nothing unless the fragment is attached and visible. The RxJava 2 broadcast stream is
     * bridged to RxJava 1, keeping only the latest intent under backpressure, and any earlier
     * listener is dropped before the new one is stored.
     */
    private void findNetworks(){
        if (isAttached() && isVisible()) {
            final Observable<Intent> receiver = hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Observable(RxBroadcast.fromBroadcast(getContext(), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)), io.reactivex.BackpressureStrategy.LATEST)
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread());
            mWm.startScan();

            if (mNetworkSubscription != null) {
                mNetworkSubscription.unsubscribe();
            }
            mNetworkSubscription = receiver.subscribe(intent -> {
                // Maps each SSID to its index in mNetworkResults so that repeats are detected.
                HashMap<String, Integer> networks = new HashMap<>();
                List<ScanResult> results = mWm.getScanResults();
                mNetworkResults = new ArrayList<>();
                try {
                    // Example: for results A at 2437, A at 2412, B at 5180 and an empty SSID at
                    // 2462, B and the empty entry are skipped, the first A gets index 0 and the
                    // second A goes to the else branch.
                    for (int i = 0; i < results.size(); ++i) {
                        ScanResult scanResult = results.get(i);
                        if (scanResult.frequency >= 2500 || scanResult.SSID.isEmpty()) { // skip 5ghz networks and networks without an SSID
                            continue;
                        }
                        String ssid = scanResult.SSID;
                        if (!networks.containsKey(ssid)) {
                            networks.put(ssid, mNetworkResults.size());
                            mNetworkResults.add(createAp(scanResult));
                        } else {
                            int networkIndex = networks.get(ssid);
                            AccessPoint old = mNetworkResults.get(networkIndex);
                            int oldRssi = WifiManager.calculateSignalLevel(mWm.getConnectionInfo().getRssi(), 4);
                            int newRssi = WifiManager.calculateSignalLevel(scanResult.level, 4);
                            if (oldRssi > newRssi) {
                                mNetworkResults.set(networkIndex, old);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Network rows use type 0. Two fixed rows of types 1 and 2 always come last, even
                // when no network passed the filter.
                List<NetworkItem> networkItems = new ArrayList<>();
                for (AccessPoint access : mNetworkResults) {
                    networkItems.add(new NetworkItem(access, 0));
                }
                networkItems.add(new NetworkItem(null, 1));
                networkItems.add(new NetworkItem(null, 2));
                // A new adapter is built for each scan, so mAdapter always refers to the list
                // currently shown.
                mAdapter = new WifiNetworksAdapter(networkItems, mCallbacks.getReasonForConnection(), this);
                mBinding.wifiNetworks.setAdapter(mAdapter);
                mBinding.wifiNetworks.setVisibility(View.VISIBLE);
                stopDiscovery();
            }, throwable -> {
                throwable.printStackTrace();
            });
        }
    }
    
    private AccessPoint createAp(ScanResult scanResult) {
        return new AccessPoint(mContext, scanResult);
    }

    /**
     * Acts only when attached, visible and connected. It shows "finish" for a WIFI-only setup and
     * "next step" otherwise, and restores the button that startDiscovery hid.
     */
    private void updateActionButton() {
        if (isAttached() && isVisible() && mNetworkConnected) {
            if (mCallbacks.getReasonForConnection() == RxBleDiscoveryManager.ReasonForConnection.WIFI) {
                mBinding.actionButton.setText(R.string.eb_binding_button_finish);
            } else {
                mBinding.actionButton.setText(R.string.eb_binding_button_next_step);
            }
            mBinding.actionButton.setClickable(true);
            mBinding.actionButton.setVisibility(View.VISIBLE);
            GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
        }
    }

    /**
     * Decides the next page and hands a bundle to onNext. The bundle holds a jumpToPage target, is
     * null, or is empty for any reason not handled below.
     */
    private void finish() {
        Bundle jumpToPageBundle = new Bundle();

        switch (mCallbacks.getReasonForConnection()) {
            // BLE setup without skipping jumps to BIND. Any other FULL case passes null. When the
            // user stayed wired without BLE, PLUG_IN is added at the index right after WIFI and
            // DISCONNECT_ETH is removed, so WIFI, DISCONNECT_ETH, X becomes WIFI, PLUG_IN, X.
            case FULL:
                if (mBleCallbacks.usingBleSetup() && !mSkip) {
                    jumpToPageBundle.putString("jumpToPage", Page.BIND.getName());
                } else {
                    if (!mBleCallbacks.usingBleSetup() && mSkip){
                        int wifiIndex = mCallbacks.getPageList().indexOf(Page.WIFI);
                        if (wifiIndex != -1) {
                            mCallbacks.addPage(wifiIndex + 1, Page.PLUG_IN);
                        }
                        mCallbacks.removePage(Page.DISCONNECT_ETH);
                    }
                    jumpToPageBundle = null;
                }
                break;
            // With no SSID recorded, DISCONNECT_ETH follows WIFI. With an SSID recorded but no
            // join this time, the stored Wi-Fi details are cleared, and PLUG_IN follows WIFI if
            // the user stayed wired.
            case WIFI:
                int wifi = mCallbacks.getPageList().indexOf(Page.WIFI);
                if (wifi != -1) {
                    if (mCallbacks.getEnergyBridge().getWifiSsid() == null) { // no Wi-Fi network configured yet
                        mCallbacks.addPage(wifi + 1, Page.DISCONNECT_ETH);
                    } else if (!mNetworkConnected) { // Wi-Fi not connected, clear the stored Wi-Fi details
                        mCallbacks.getEnergyBridge().setWifiRssi(null);
                        mCallbacks.getEnergyBridge().setWifiSsid(null);
                        mCallbacks.getEnergyBridge().setIsOnWifi(false);
                        if (mSkip){
                            mCallbacks.addPage(wifi + 1, Page.PLUG_IN);
                        }
                    }
                }
        }
        if (mBleCallbacks.usingBleSetup()) {
            mBleCallbacks.cleanupBle(true, true);
        }
        mCallbacks.onNext(jumpToPageBundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // Only the first result is checked. The request lists coarse first, so this is the
            // coarse location grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationEnabled().subscribe(result -> {
                    Status status = result.getStatus();
                    // A status code other than these three starts no scan.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied. The client can
                            // initialize location requests here.
                            startDiscovery();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult()
                                // and check the result in onActivityResult().
                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                Log.e(LOG_TAG, "onRequestPermissionsResult: unable to resolve location settings", e);
                                startDiscovery();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            startDiscovery();
                            break;
                    }
                }, throwable -> {
                    Log.e(LOG_TAG, "onRequestPermissionsResult: error checking for location enabled", throwable);
                    // The toast and the scan need an attached activity.
                    if (getActivity() != null){
                        Toast.makeText(getActivity(), R.string.failed_to_check_gps_enabled, Toast.LENGTH_SHORT).show();
                        startDiscovery();
                    }
                });
            } else {
                // When the permission is denied, the scan still runs, either on OK or when the
                // snackbar is dismissed.
                Snackbar snackbar = Snackbar.make(mBinding.coordinator, R.string.location_disabled_hint, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, view -> startDiscovery())
                        .setActionTextColor(ContextCompat.getColor(getContext(), R.color.button_color))
                        .setCallback(new Snackbar.Callback() {
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                super.onDismissed(snackbar, event);
                                if (event != DISMISS_EVENT_ACTION) {
                                    // The user didn't allow location permissions, just move on
                                    startDiscovery();
                                }
                            }
                        });

                View sbView = snackbar.getView();
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                snackbar.show();
            }
        }
    }

    /**
     * The status in the emitted result decides, in onRequestPermissionsResult, whether to scan
     * right away or show the settings dialog first.
     */
    private Observable<LocationSettingsResult> checkLocationEnabled() {
        return mLocationProvider.checkLocationSettings(
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest)
                        .setAlwaysShow(true)
                        .build()
        );
    }
}
