/*
 * Runs one wizard step that finds a nearby bridge over BLE, connects to it, waits for a tap on the
 * device and then carries out the work for the host activity's reason for connection. First a scan
 * keeps the first device whose signal is above a threshold. Next come a connection and a watch on
 * the TAPPED characteristic. A tap starts a chain of characteristic reads, then a UUID check done
 * locally or against the server, and for some results certificate work that writes an identity to
 * the bridge in chunks and updates its status on the server. mState, changed only through
 * setupUiForState, drives the screen and how the buttons and onStop behave. Scan, connection and
 * tap observables and subscriptions live in the host activity through BluetoothSetupCallbacks, so
 * the host can tear them down with cleanupBle.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.exceptions.BleScanException;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.exceptions.ApiException;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeUpdate;
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.apiclient.models.access.Bridge;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager.BluetoothCharacteristic;
import com.dordavio.blueprint.discoveryparent.discovery.exception.IdentityCheckException;
import com.dordavio.blueprint.domain.customer.Site;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqtt.Version;
import com.dordavio.blueprint.mqtt.model.InstallCode;
import com.dordavio.blueprint.mqtt.model.MacAddress;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.setup.device.energybridge.BluetoothSetupCallbacks;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.stats.StatTracker;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import java8.util.Objects;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The host activity must implement both EbSetupCallbacks and BluetoothSetupCallbacks; onAttach
 * casts it to each and throws ClassCastException if either is missing.
 */
public class BluetoothSetupFragment extends BaseSetupFragment implements View.OnClickListener {

    private static final String TAG = BluetoothSetupFragment.class.getSimpleName();

    //////////////////////////////////////////////////////////////////////////////////////////
    // GA
    //////////////////////////////////////////////////////////////////////////////////////////
    private static final String EVENT_TAG = "BluetoothSetup";
    /**
     * Category for the StatTracker events this step records: "success" after a FULL pairing, and
     * failure_btpair, failure_macreceive and failure_certificate on the matching failure paths.
     */
    private static final String AUTOMATE_EVENT_TAG = "AutoMate";

    /**
     * Shared by displayScanning and the missing-permission branch of handleBleScanException;
     * onRequestPermissionsResult matches on it and either rescans or shows the error screen.
     */
    private static final int REQUEST_LOCATION = 1233;
    /**
     * Passed to startResolutionForResult when location settings need the user to act;
     * onActivityResult restarts scanning for this code whatever the result code is.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1234;

    //////////////////////////////////////////////////////////////////////////////////////////
    // View
    //////////////////////////////////////////////////////////////////////////////////////////
    private FragmentWizardStepBinding mBinding;

    /**
     * A scan result must be strictly greater to count: with a threshold of -60, an RSSI of -55 is
     * kept while -60 and -72 are dropped. It is set once in onCreate from the reason for
     * connection.
     */
    private int mRssiThreshold;
    /**
     * Set to true only by finish(0); onStop then passes false for both cleanup flags, so the BLE
     * session is handed on to the next step instead of being torn down.
     */
    private boolean mKeepBleConnectionAlive = false;
    /**
     * Takes no arguments; everything the step needs comes from the host through the two callback
     * interfaces.
     */
    public static BluetoothSetupFragment newInstance() {
        return new BluetoothSetupFragment();
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Interface
    //////////////////////////////////////////////////////////////////////////////////////////
    private EbSetupCallbacks mCallbacks;
    /**
     * Holds the scan, connection and tap observables and subscriptions for this fragment, which
     * stores them here and reads them back, e.g. to unsubscribe the scan once a device is found.
     */
    private BluetoothSetupCallbacks mBleCallbacks;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Core
    //////////////////////////////////////////////////////////////////////////////////////////
    private State mState;

    /**
     * Used only by checkLocationEnabled to ask whether device location settings allow scanning.
     */
    private ReactiveLocationProvider mLocationProvider;

    /**
     * Serves only as the requirement handed to the location settings check; this fragment never
     * subscribes to location updates with it.
     */
    private LocationRequest mLocationRequest;

    /**
     * Together with mBleConnection this works as a once-per-attempt guard: handleBleDevice and
     * handleConnection act only while it is null. displayScanning and cancelScan reset both.
     */
    private RxBleDevice mBleDevice;
    private RxBleConnection mBleConnection;
    /**
     * Assigned in handleConnection and read by the lambdas of the tap pipeline that set up the
     * change notification.
     */
    private RxBleDiscoveryManager manager;

    /**
     * Set from the UUID check's error handler in autoMate; displayScanning and cancelScan clear it
     * together with the device and connection.
     */
    private IdentityCheckException mIdentityException;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These casts must run before onCreate, which reads mCallbacks to pick the RSSI threshold.
        mCallbacks = (EbSetupCallbacks) activity;
        mBleCallbacks = (BluetoothSetupCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BEGIN has no case in setupUiForState, so the layout stays as inflated until the first
        // call to displayScanning.
        mState = State.BEGIN;

        mLocationProvider = new ReactiveLocationProvider(getContext());
        mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setNumUpdates(2)
            .setInterval(100);

        // The threshold depends on the reason for connection, so the same bridge may pass the
        // filter in one flow and not in another.
        mRssiThreshold = RxBleDiscoveryManager.sharedInstance(getContext()).getRssiForReason(mCallbacks.getReasonForConnection());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);
        // Both buttons share onClick, which chooses what to do from the view id and the current
        // mState.
        mBinding.actionButton.setOnClickListener(this);
        mBinding.delegateAction.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void jumpTo(boolean resume) {
        super.jumpTo(resume);

        // The step re-enters through tryResume, and scanning starts only when canResume() is true.
        tryResume(canResume());
    }

    @Override
    public void tryResume(boolean resume) {
        super.tryResume(resume);

        // The guard keeps a running scan from being started twice: resuming while SCANNING does
        // nothing, while resuming from BEGIN, ERROR or PAIRED starts a fresh scan.
        if (resume && mState != State.SCANNING) {
            displayScanning();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so scanning restarts whether or not the user changed the
        // setting; a scan that still fails reaches handleBleScanException again.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            displayScanning();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // An empty grantResults array counts as a denial. Only index 0 is checked, and for the
            // request in handleBleScanException that is the coarse location entry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                displayScanning();
            } else {
                Toast.makeText(getActivity(), "Location permissions required for Bluetooth setup", Toast.LENGTH_SHORT).show();
                displayError();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // View.OnClickListener
    //////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // The action button only retries in ERROR and advances in PAIRED; during SCANNING it is
        // disabled. The delegate button backs out of a scan or offers other setup options after an
        // error.
        switch (v.getId()) {
            case R.id.action_button:
                if (mState == State.ERROR) {
                    // Before retrying, the host cleanup runs with both flags true, unlike
                    // cancelScan, which passes (true, false).
                    mBleCallbacks.cleanupBle(true, true);
                    displayScanning();
                }
                else if (mState == State.PAIRED) {
                    // Going forward sets mKeepBleConnectionAlive, so the onStop that follows keeps
                    // the connection for the next step.
                    finish(0);
                }
                break;
            case R.id.delegate_action:
                switch (mState) {
                    case SCANNING:
                        // The scan is cancelled before navigating back so the per-attempt fields
                        // are cleared and the host stops the scan.
                        cancelScan();
                        mCallbacks.onPrevious();
                        break;
                    case ERROR:
                        mBleCallbacks.showAlternateSetupOptions();
                        break;
                }
                break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Internal
    //////////////////////////////////////////////////////////////////////////////////////////
    private void setupUiForState(State state) {
        // When the fragment cannot resume, the call returns before mState is assigned, so a state
        // change asked for at that moment is dropped and mState keeps its old value.
        if (!canResume()) {
            return;
        }
        mState = state;
        switch (state) {
            case SCANNING:
                mBinding.statusIcon.setVisibility(View.VISIBLE);
                mBinding.statusIcon.start();

                mBinding.fullImage.setAnimation("eb_setup_automate.json");
                mBinding.fullImage.loop(true);
                mBinding.fullImage.playAnimation();

                // Only FULL uses the pairing wording; every other reason shows the locating
                // wording.
                switch (mCallbacks.getReasonForConnection()) {
                    case FULL:
                        mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_pair_title);
                        mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_pairing_summary);
                        mBinding.actionButton.setText(R.string.eb_binding_button_scanning);

                        break;
                    case WIFI:
                    case FACTORY_RESET:
                    case IDENTITY_RESET:
                    case HISTORY_RESET:
                    case ZWAVE_RESET:
                    case ZIGBEE_RESET:
                    case SCANNER:
                        mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_locating_title);
                        mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_locating_summary);
                        mBinding.actionButton.setText(R.string.eb_binding_button_locating);
                        break;
                }
                // The action button is greyed out and disabled while scanning; the ERROR and
                // PAIRED branches tint it back and enable it.
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_disable));
                mBinding.actionButton.setEnabled(false);

                mBinding.delegateAction.setText(R.string.eb_binding_button_cancel);
                mBinding.delegateAction.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                cancelLottie();

                mBinding.statusIcon.setError();
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_bluetooth_pairing_error);
                mBinding.actionButton.setText(R.string.eb_binding_button_try_again);

                mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_pair_error_title);
                mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_pair_error_summary);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
                mBinding.actionButton.setEnabled(true);

                if (mCallbacks.getReasonForConnection() == RxBleDiscoveryManager.ReasonForConnection.FULL) {
                    mBinding.delegateAction.setText(R.string.eb_binding_button_other_setup_options);
                    mBinding.delegateAction.setVisibility(View.GONE);
                } else {
                    mBinding.delegateAction.setVisibility(View.GONE);
                }

                break;
            case PAIRED:
                cancelLottie();

                mBinding.statusIcon.setSuccess();
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_bluetooth_pairing_success);

                mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_pair_success_title);
                // The five reset reasons format the same two templates, changing only the label,
                // e.g. "Identity Reset" for IDENTITY_RESET.
                switch (mCallbacks.getReasonForConnection()) {
                    case FULL:
                        mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_pair_success_summary);
                        mBinding.actionButton.setText(R.string.eb_binding_button_setup_wifi);
                        // Of all the reasons, only a FULL pairing records the success event.
                        StatTracker.track(AUTOMATE_EVENT_TAG, "success");
                        break;
                    case WIFI:
                        mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_locate_success_wifi_summary);
                        mBinding.actionButton.setText(R.string.eb_binding_button_setup_wifi);
                        break;
                    case FACTORY_RESET:
                        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_bluetooth_locate_success_reset_summary), "Factory Reset"));
                        mBinding.actionButton.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_button_continue_reset), "Factory Reset"));
                        break;
                    case IDENTITY_RESET:
                        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_bluetooth_locate_success_reset_summary), "Identity Reset"));
                        mBinding.actionButton.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_button_continue_reset), "Identity Reset"));
                        break;
                    case HISTORY_RESET:
                        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_bluetooth_locate_success_reset_summary), "History Reset"));
                        mBinding.actionButton.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_button_continue_reset), "History Reset"));
                        break;
                    case ZWAVE_RESET:
                        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_bluetooth_locate_success_reset_summary), "Z-Wave Network Reset"));
                        mBinding.actionButton.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_button_continue_reset), "Z-Wave Network Reset"));
                        break;
                    case ZIGBEE_RESET:
                        mBinding.stepSummary.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_bluetooth_locate_success_reset_summary), "Smart Meter Bind Reset"));
                        mBinding.actionButton.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_button_continue_reset), "Smart Meter Bind Reset"));
                        break;
                    case SCANNER:
                        mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_locate_success_scanner_summary);
                        mBinding.actionButton.setText(R.string.eb_binding_button_continue);
                        break;
                }

                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
                mBinding.actionButton.setEnabled(true);

                mBinding.delegateAction.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only cancels when an animation is running, so it is safe to call from states that show a
     * static image.
     */
    private void cancelLottie() {
        if (mBinding.fullImage.isAnimating()) {
            mBinding.fullImage.cancelAnimation();
        }
    }

    /**
     * Clears the per-attempt fields so that the next scan's first device and connection are
     * handled again, then has the host stop BLE work with (true, false).
     */
    private void cancelScan() {
        mIdentityException = null;
        mBleDevice = null;
        mBleConnection = null;

        mBleCallbacks.cleanupBle(true, false);
    }

    /**
     * The per-attempt fields are reset first because handleBleDevice and handleConnection ignore
     * their input while these are non-null.
     */
    private void displayScanning() {

        mIdentityException = null;
        mBleDevice = null;
        mBleConnection = null;

        // The scanning UI is shown before the permission check, so it stays visible while the
        // permission prompt is up; the answer comes back through onRequestPermissionsResult, which
        // calls this method again.
        setupUiForState(State.SCANNING);

        if (!hasFineLocationPermissions()) {
            requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            // The scan is bound to the lifecycle, filtered to results above mRssiThreshold, cut to
            // the first match by takeFirst and mapped to its device, so at most one device reaches
            // handleBleDevice. The observable is stored in the host and then read back to
            // subscribe.
            mBleCallbacks.setBleScanObservable(RxBleDiscoveryManager.sharedInstance(getContext()).scan()
                    .compose(bindToLifecycle())
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(scanResult -> {
                        Log.d(TAG, "displayScanning: rssi=" + scanResult.getRssi());
                        return scanResult.getRssi() > mRssiThreshold;
                    })
                    .takeFirst(scanResult -> scanResult.getRssi() > mRssiThreshold)
                    .map(ScanResult::getBleDevice));

            // BleScanException errors get reason-specific handling; any other failure records
            // failure_btpair and shows the error screen.
            mBleCallbacks.setBleScanSubscription(mBleCallbacks.getBleScanObservable().subscribe(this::handleBleDevice, e -> {
                e.printStackTrace();
                if (e instanceof BleScanException) {
                    handleBleScanException((BleScanException) e);
                } else {
                    StatTracker.track(AUTOMATE_EVENT_TAG, "failure_btpair");
                    displayError();
                }
            }));
        }
    }

    private void handleBleDevice(RxBleDevice bleDevice) {
        // Setup the connection to the ble device. Once we are done with this we will kickoff the automation process
        if (mBleDevice == null) {
            Log.d(TAG, "handling ble device::" + bleDevice.getBluetoothDevice().getAddress());

            mBleDevice = bleDevice;

            // Unsubscribe from the actual scan - we found our bridge so we don't need it anymore
            if (mBleCallbacks.getBleScanSubscription() != null) {
                mBleCallbacks.getBleScanSubscription().unsubscribe();
                mBleCallbacks.setBleScanSubscription(null);
            }

            Log.d(TAG, "Pairing....");
            // Only the FULL flow switches the text to pairing wording; the other reasons keep the
            // locating text.
            if (mCallbacks.getReasonForConnection() == RxBleDiscoveryManager.ReasonForConnection.FULL) {
                mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_pairing);
                mBinding.actionButton.setText(R.string.eb_binding_button_pairing);
            }
            mBinding.fullImage.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            // Like the scan, the connection observable is stored in the host before it is
            // subscribed, and each connection it emits goes to handleConnection.
            mBleCallbacks.setBleConnectionObservable(RxBleDiscoveryManager.sharedInstance(getContext()).connect(mBleDevice)
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread()));

            // A failure to connect records failure_btpair and shows the error screen, which also
            // clears the device so a retry can accept one.
            mBleCallbacks.setBleConnectionSubscription(mBleCallbacks.getBleConnectionObservable().subscribe(this::handleConnection, e -> {
                StatTracker.track(AUTOMATE_EVENT_TAG, "failure_btpair");
                displayError();
            }));
        }
    }

    private void handleConnection(RxBleConnection connection) {
        // Only the first connection of an attempt is taken; it is also handed to the host so later
        // steps can use it.
        if (mBleConnection == null) {
            mBleConnection = connection;
            mBleCallbacks.setBleConnection(connection);

            manager = RxBleDiscoveryManager.sharedInstance(getContext());

            Log.d(TAG, "Connected");

            mBinding.delegateAction.setVisibility(View.GONE);

            // The current TAPPED value is read first. If it is already true, handleTap starts
            // autoMate and the filter drops the value, so no notification is set up. Otherwise a
            // change notification is set up and every notification whose first byte is 1 calls
            // autoMate; e.g. a value of [0] does nothing and [1] starts the process.
            Subscription subscription =
                    manager.readCharacteristic(BluetoothCharacteristic.TAPPED)
                            .compose(bindToLifecycle())
                            .compose(RxHelpers.obBackground())
                            .cast(Boolean.class)
                            .filter(b -> !handleTap(b))
                            .flatMap(_r -> {
                                // The notification observable is also stored in the host, and the
                                // same stored instance is returned so the host holds what is being
                                // subscribed to.
                                mBleCallbacks.setBleTapObservable(
                                        manager.setupChangeNotification(BluetoothCharacteristic.TAPPED)
                                );
                                return mBleCallbacks.getBleTapObservable();
                            })
                            .doOnUnsubscribe(() -> mBleCallbacks.setBleTapSubscription(null))
                            .filter(Objects::nonNull)
                            .subscribe(bs -> handleTap(bs[0] == 1), e -> {
                                // Any failure in reading, notifying or handling a tap records
                                // failure_btpair and ends on the error screen.
                                StatTracker.track(AUTOMATE_EVENT_TAG, "failure_btpair");
                                displayError();
                            });

            // Stored in the host so cleanup can stop it; the doOnUnsubscribe above clears the
            // reference when that happens.
            mBleCallbacks.setBleTapSubscription(subscription);
        }
    }

    /**
     * Returns whether autoMate was started, which lets the read filter above tell an
     * already-tapped device from one still waiting.
     */
    private boolean handleTap(boolean tapped) {
        if (tapped) {
            Log.d(TAG, "device tapped");
            autoMate();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // In every state but SCANNING the host cleanup flags are the inverse of
        // mKeepBleConnectionAlive, (false, false) after finish(0) and (true, true) otherwise.
        // Stopping during a scan goes through displayError, which cancels the scan.
        if(mState != State.SCANNING)  {
            mBleCallbacks.cleanupBle(!mKeepBleConnectionAlive, !mKeepBleConnectionAlive);
            cancelLottie();
        } else {
            displayError();
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // AutoMate
    //////////////////////////////////////////////////////////////////////////////////////////
    private Observable<Boolean> getCharacteristics() {
        Log.d(TAG, "getCharacteristics");
        // For FACTORY_RESET the bridge must have the RESET characteristic before anything is read;
        // in every other flow the chain starts directly with the UUID read.
        Observable<Boolean> observable = mCallbacks.getReasonForConnection() == RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET ?
                hasCharacteristic(BluetoothCharacteristic.RESET)
                        .flatMap(hasResetCharacteristic -> {
                            if (!hasResetCharacteristic) {
                                displayError();
                                showUpgradeRequiredDialog();

                                // Throwing inside flatMap turns into an onError for the chain, so
                                // autoMate's error handler runs as well; the error screen and
                                // dialog are already showing by then.
                                throw new UpgradeRequiredForResetException();
                            } else {
                                return readCharacteristic(BluetoothCharacteristic.UUID);
                            }
                        }) :
                readCharacteristic(BluetoothCharacteristic.UUID);

        // The reads run one after another in this fixed order, each starting only after the
        // previous one emits. The Boolean values are ignored, and an error from any read ends the
        // chain before the reads after it.
        return observable
                .flatMap(b -> readCharacteristic(BluetoothCharacteristic.ZIGBEE_MAC_ADDRESS))
                .flatMap(b -> readCharacteristic(BluetoothCharacteristic.ZIGBEE_INSTALL_CODE))
                .flatMap(b -> readCharacteristic(BluetoothCharacteristic.NUCLEUS_VERSION))
                .flatMap(b -> readCharacteristic(BluetoothCharacteristic.SERIAL_NUMBER));
    }

    /**
     * The dialog cannot be dismissed by tapping outside; its OK button dismisses it and calls
     * complete on the host. Without an attached activity only the scan is cancelled and the error
     * UI is set.
     */
    private void showUpgradeRequiredDialog() {
        cancelScan();
        setupUiForState(State.ERROR);

        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog_Alert);
            builder.setCancelable(false);
            builder.setTitle(R.string.eb_binding_reset_not_supported_dialog_title);
            builder.setMessage(R.string.eb_binding_reset_not_supported_dialog_msg);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                if (mCallbacks != null) {
                    mCallbacks.complete();
                }
            });
            // The styling helper runs on the dialog returned by show, so the buttons already exist
            // when it is applied.
            Extensions.alertDialogButtonsToSpec(builder.show());
        }
    }

    private void autoMate() {
        Log.d(TAG, "Starting autoMate process");
        // The SCANNER flow needs nothing from the bridge beyond finding it, so it goes straight to
        // the success screen without reading any characteristics.
        if (mCallbacks.getReasonForConnection() == RxBleDiscoveryManager.ReasonForConnection.SCANNER) {
            displaySuccess();
        } else {
            getCharacteristics()
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(done -> {
                        Log.d(TAG, "autoMate: got em all");
                        // The UUID check starts only after all reads finish, because checkUuid
                        // reads the UUID value cached by that read chain.
                        checkUuid().subscribeOn(BackgroundScheduler.instance())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(uuidCheckPassed -> {
                                    // Every FULL outcome that lets setup continue leads to
                                    // registration. Only the WIFI reason goes on from an identity
                                    // match to the certificate update, and GENERIC_SUCCESS, which
                                    // the reset flows produce, goes straight to the success
                                    // screen.
                                    switch (uuidCheckPassed) {
                                        case FULL_NO_IDENTITY:
                                            Log.d(TAG, "autoMate: EB is free and available");
                                            registerEnergyBridge();
                                            break;
                                        case FULL_IDENTITY_FOUND_EB_AVAILABLE:
                                        case FULL_IDENTITY_FOUND_BELONGS_TO_OWNER:
                                            Log.d(TAG, "autoMate: EB is available but identity found");
                                            Log.d(TAG, "autoMate: EB re-register");
                                            registerEnergyBridge();
                                            break;
                                        case WIFI_NO_IDENTITY_ON_EB:
                                            Log.e(TAG, "autoMate: No identity on this bridge, cannot setup internet");
                                            displayError();
                                            break;
                                        case WIFI_IDENTITY_MATCH:
                                            if (mCallbacks.getReasonForConnection() == RxBleDiscoveryManager.ReasonForConnection.WIFI) {
                                                handleCertificateUpdate();
                                            } else {
                                                displaySuccess();
                                            }
                                            break;
                                        case GENERIC_SUCCESS:
                                            displaySuccess();
                                            break;
                                    }
                                }, e -> {
                                    // Every IdentityCheckException ends on the error screen.
                                    if (e instanceof IdentityCheckException) {
                                        // The reason chooses only the log message; the exception
                                        // stays in mIdentityException until the next scan or
                                        // cancel clears it.
                                        mIdentityException = (IdentityCheckException) e;
                                        switch (mIdentityException.getReason()) {
                                            case IdentityCheckException.GENERIC_ERROR:
                                                Log.e(TAG, "autoMate: generic error");
                                                break;
                                            case IdentityCheckException.UNAUTHORIZED:
                                                Log.e(TAG, "autoMate: unauthorized");
                                                break;
                                            case IdentityCheckException.DOES_NOT_BELONG_TO_OWNER:
                                                Log.e(TAG, "autoMate: EB does not belong to owner");
                                                break;
                                            case IdentityCheckException.BELONGS_TO_OWNER:
                                                Log.e(TAG, "autoMate: EB belongs to owner already");
                                                break;
                                        }
                                        displayError();
                                    }
                                });
                    }, e -> {
                        e.printStackTrace();
                        displayError();
                    });
        }
    }

    /**
     * Adds the background and main-thread scheduler hops and logs failures; errors still reach the
     * subscriber.
     */
    private Observable<Boolean> hasCharacteristic(BluetoothCharacteristic bluetoothCharacteristic) {
        return RxBleDiscoveryManager.sharedInstance(getContext()).hasCharacteristic(bluetoothCharacteristic)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> e.printStackTrace());
    }

    /**
     * Reads one characteristic through the shared manager and applies a side effect per
     * characteristic. A null RESET value emits false; everything else emits true, even when a MAC
     * address or install code fails validation and the error screen was shown, so the later reads
     * in the chain still go ahead.
     */
    private Observable<Boolean> readCharacteristic(BluetoothCharacteristic bluetoothCharacteristic) {
        return RxBleDiscoveryManager
            .sharedInstance(getContext())
            .readCharacteristic(bluetoothCharacteristic)
            .subscribeOn(BackgroundScheduler.instance())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(Throwable::printStackTrace)
            .flatMap(value -> {
                boolean success = true;
                switch (bluetoothCharacteristic) {
                    case RESET:
                        if (value == null) {
                            return Observable.just(false);
                        }
                        break;
                    case UUID:
                        // Casting before the null check works because a null value casts to a null
                        // UUID; it is stored in the host only when present.
                        UUID uuid = (UUID) value;
                        Log.d(TAG, "readUuid: " + (value != null ? value.toString() : null));

                        if (value != null) {
                            mCallbacks.setUuid(uuid);
                        }
                        break;
                    case ZIGBEE_MAC_ADDRESS:
                        Log.d(TAG, "readZigbeeMac: " + value);

                        MacAddress macAddress;

                        // The MacAddress is built only when the value is non-null, since &&
                        // short-circuits before the assignment; an invalid address records
                        // failure_macreceive and shows the error screen.
                        if (value != null && ((macAddress = new MacAddress((String) value)).valid())) {
                            mCallbacks.setZigbeeMacAddress(macAddress);
                            success = true;
                        } else {
                            success = false;
                        }
                        if (!success) {
                            StatTracker.track(AUTOMATE_EVENT_TAG, "failure_macreceive");
                            displayError();
                        }
                        break;
                    case ZIGBEE_INSTALL_CODE:
                        Log.d(TAG, "readInstallCode: " + value);

                        InstallCode installCode;

                        // Validated the same way as the MAC address, and a failure records the
                        // same failure_macreceive event.
                        if (value != null && ((installCode = new InstallCode((String) value)).valid())) {
                            mCallbacks.setZigbeeInstallCode(installCode);
                        } else {
                            success = false;
                        }
                        if (!success) {
                            StatTracker.track(AUTOMATE_EVENT_TAG, "failure_macreceive");
                            displayError();
                        }
                        break;
                    case NUCLEUS_VERSION:
                        Log.d(TAG, "readNucleusVersion: " + value);

                        if (value != null) {
                            // The firmware version string is stored in the Nucleus singleton for
                            // later use; a null value leaves whatever version was stored before.
                            Version version = new Version((String) value);
                            Nucleus.getInstance().setVersion(version);
                        }
                        break;
                    // SERIAL_NUMBER, UUID_PAGED and any other characteristic take this branch with
                    // no side effect; the serial number is read back later from the manager in
                    // registerEnergyBridge.
                    default:
                }

                return Observable.just(true);
            });
    }

    public Observable<UuidCheckPassResult> checkUuid() {
        // Uses the UUID value the manager cached during getCharacteristics instead of reading the
        // bridge again, so it must run after that chain.
        final UUID uuid = (UUID) RxBleDiscoveryManager.sharedInstance(getContext()).getValueForCharacteristic(BluetoothCharacteristic.UUID);
        UuidCheckPassResult result;
        switch (mCallbacks.getReasonForConnection()) {
            case FULL:
                if (uuid == null) {
                    // A FULL bridge with no UUID has never been given an identity and can be
                    // registered without asking the server.
                    return Observable.just(UuidCheckPassResult.FULL_NO_IDENTITY);
                } else {
                    // The server lookup runs inside Observable.create; the returned number is
                    // treated as an HTTP status and mapped through handleUuidCheckResponse. For
                    // example, 204 gives FULL_IDENTITY_FOUND_EB_AVAILABLE and autoMate then
                    // registers the bridge.
                    return Observable.create(subscriber ->
                        ApiClientRx.locateEnergyBridge(uuid.toString(), PowerCore.apiClient())
                            .subscribe(response -> handleUuidCheckResponse(response.intValue(), subscriber), e -> handleUuidCheckResponse(e, subscriber))
                    );
                }
            case WIFI:
                if (uuid == null) {
                    return Observable.just(UuidCheckPassResult.WIFI_NO_IDENTITY_ON_EB);

                } else {
                    // In the WIFI flow the bridge's UUID must equal the app's stored bridge UUID.
                    // No stored bridge or UUID gives GENERIC_ERROR, and a mismatch gives
                    // DOES_NOT_BELONG_TO_OWNER.
                    EnergyBridge eb = DordavioApp.getEnergyBridge();
                    if (eb == null || eb.getUuid() == null) {
                        return Observable.error(new IdentityCheckException(IdentityCheckException.GENERIC_ERROR));
                    } else {
                        if (eb.getUuid().equals(uuid.toString())) {
                            result = UuidCheckPassResult.WIFI_IDENTITY_MATCH;
                        } else {
                            return Observable.error(new IdentityCheckException(IdentityCheckException.DOES_NOT_BELONG_TO_OWNER));
                        }
                    }
                }
                break;
            case FACTORY_RESET:
            case IDENTITY_RESET:
            case HISTORY_RESET:
            case ZWAVE_RESET:
            case ZIGBEE_RESET:
            case SCANNER:
            default:
                // The reset and scanner flows do not check ownership; any UUID, or none, gives
                // GENERIC_SUCCESS.
                result = UuidCheckPassResult.GENERIC_SUCCESS;
                break;
        }
        // Only a WIFI match and the non-FULL, non-WIFI reasons reach this point, since the other
        // branches return early.
        return Observable.just(result);
    }

    private void handleUuidCheckResponse(Throwable e, Subscriber<? super UuidCheckPassResult> subscriber) {
        // A -1 code, from a non-API error or an API error with no response, falls to the default
        // case and becomes GENERIC_ERROR.
        int code = -1;
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (apiException.getResponse() != null) {
                // A response with a code, e.g. 500, keeps that code, which the int overload then
                // maps to GENERIC_ERROR.
                code = apiException.getResponse().code();
            }
        }

        handleUuidCheckResponse(code, subscriber);
    }

    private void handleUuidCheckResponse(int code, Subscriber<? super UuidCheckPassResult> subscriber) {
        // HTTP 200 means the bridge belongs to this owner, and 204 or 410 mean it is available.
        // 401 maps to UNAUTHORIZED, 409 to DOES_NOT_BELONG_TO_OWNER, and anything else to
        // GENERIC_ERROR.
        switch (code) {
            case 200:
                subscriber.onNext(UuidCheckPassResult.FULL_IDENTITY_FOUND_BELONGS_TO_OWNER);
                subscriber.onCompleted();
                break;
            case 204:
            case 410:
                subscriber.onNext(UuidCheckPassResult.FULL_IDENTITY_FOUND_EB_AVAILABLE);
                subscriber.onCompleted();
                break;
            case 401:
                // Unauthorized
                subscriber.onError(new IdentityCheckException(IdentityCheckException.UNAUTHORIZED));
                subscriber.onCompleted();
                break;
            case 409:
                // EB identity does not belong to owner
                subscriber.onError(new IdentityCheckException(IdentityCheckException.DOES_NOT_BELONG_TO_OWNER));
                subscriber.onCompleted();
                break;
            default:
                subscriber.onError(new IdentityCheckException(IdentityCheckException.GENERIC_ERROR));
                subscriber.onCompleted();
                break;
        }
    }

    /**
     * The FULL branch of checkUuid produces the FULL_ values, the WIFI branch the WIFI_ values and
     * every other reason GENERIC_SUCCESS; autoMate handles all six.
     */
    enum UuidCheckPassResult {
        FULL_NO_IDENTITY,
        FULL_IDENTITY_FOUND_EB_AVAILABLE,
        FULL_IDENTITY_FOUND_BELONGS_TO_OWNER,
        WIFI_IDENTITY_MATCH,
        WIFI_NO_IDENTITY_ON_EB,
        GENERIC_SUCCESS,

    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Full Application Setup
    //////////////////////////////////////////////////////////////////////////////////////////
    private void registerEnergyBridge() {
        // The progress text is a literal string, not a resource.
        mBinding.stepSummary.setText("Getting certificate...");

        // Lets register this guy with Powercore
        String zigbeeMacAddress = (String) RxBleDiscoveryManager.sharedInstance(getContext()).getValueForCharacteristic(BluetoothCharacteristic.ZIGBEE_MAC_ADDRESS);
        String zigbeeInstallCode = (String) RxBleDiscoveryManager.sharedInstance(getContext()).getValueForCharacteristic(BluetoothCharacteristic.ZIGBEE_INSTALL_CODE);
        String serialNumber = (String) RxBleDiscoveryManager.sharedInstance(getContext()).getValueForCharacteristic(BluetoothCharacteristic.SERIAL_NUMBER);
        EnergyBridgeRegistration registration = new EnergyBridgeRegistration(mCallbacks.getCustomerId(), mCallbacks.getCustomerSiteId(), zigbeeMacAddress, zigbeeInstallCode);

        // The Bluetooth MAC and the serial number are optional: each is set on the registration
        // only when present.
        if (mBleDevice != null && mBleDevice.getMacAddress() != null) {
            registration.setBluetoothMacAddress(mBleDevice.getMacAddress());
        }

        if (serialNumber != null) {
            registration.setSerialNumber(serialNumber);
        }

        // ApiClientRx returns RxJava 2 types, so the io.reactivex main-thread scheduler is named
        // in full; the imported AndroidSchedulers belongs to RxJava 1. Errors go to pfxError,
        // which turns a 409 into a fetch of the existing certificate.
        ApiClientRx.registerEnergyBridge(registration, PowerCore.apiClient()).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::handleCertificate, pfxError);
    }

    private void getExistingCertificate() {
        // Fallback reached from a 409; the certificate goes through the same handleCertificate
        // path and errors through the same pfxError as registration.
        ApiClientRx.getPowerCoreCertificate(PowerCore.apiClient()).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::handleCertificate, pfxError);
    }

    private void handleCertificate(final PowerCoreCertificate certificate) {
        // handlePfx reports through this callback. On success the certificate, private key and
        // UUID it returns are stored in the host before anything is written to the bridge.
        PowerCore.handlePfx(certificate, true, new PowerCore.Callback() {
            @Override
            public void success(final byte[] pfxBytes, X509Certificate certificate, PrivateKey privateKey, UUID uuid) {
                mCallbacks.setCertificate(certificate);
                mCallbacks.setPrivateKey(privateKey);
                mCallbacks.setUuid(uuid);

                mBinding.stepSummary.setText("Writing identity...");

                // The bridge record is fetched from the server first, then the PFX bytes are
                // written to UUID_PAGED in chunks. RxJavaInterop turns the RxJava 1 write into an
                // RxJava 2 observable, and each value the write emits yields an
                // EB_PAIRED_WITH_ACCOUNT update for that bridge.
                getEnergyBridge().flatMap(eb -> Maybe.create(emitter ->
                        RxJavaInterop.toV2Observable(RxBleDiscoveryManager.sharedInstance(getContext()).writeCharacteristicInChunks(BluetoothCharacteristic.UUID_PAGED, pfxBytes))
                                .subscribeOn(Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .map(ignore -> {
                                    EnergyBridgeUpdate update = new EnergyBridgeUpdate(mCallbacks.getCustomerId(), mCallbacks.getCustomerSiteId(), EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT, uuid);
                                    return update;
                                })
                                .subscribe(update -> updateEnergyBridgeStatus(eb, update), e -> {
                                    Log.e(TAG, "Unable to write identity to bridge", e);
                                    displayError();
                                })
                )).subscribe(
                        v -> Log.i(TAG, "success: DONE"),
                        e -> {
                            e.printStackTrace();
                            displayError();
                        });
            }

            @Override
            public void error(Throwable throwable) {
                // A 409 from the certificate handling falls back to fetching the existing
                // certificate, as in pfxError; any other failure records failure_certificate and
                // shows the error screen.
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    if (apiException.getResponse() != null && apiException.getResponse().code() == 409) {
                        getExistingCertificate();
                    } else {
                        throwable.printStackTrace();
                        StatTracker.track(AUTOMATE_EVENT_TAG, "failure_certificate");
                        displayError();
                    }
                } else {
                    throwable.printStackTrace();
                    StatTracker.track(AUTOMATE_EVENT_TAG, "failure_certificate");
                    displayError();
                }
            }
        });
    }

    private void handleCertificateUpdate() {
        // The WIFI identity update needs the bridge stored in the app; without one it stops on the
        // error screen.
        if(DordavioApp.getEnergyBridge() == null) {
            displayError();
        } else {
            removeAndUpdateCertificate();
        }
    }

    private void removeAndUpdateCertificate() {
        // The certificate is fetched before anything is written, so if the fetch fails the
        // bridge's current identity is never reset.
        ApiClientRx.getPowerCoreCertificate(PowerCore.apiClient()).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(c -> {
            mBinding.stepSummary.setText("Removing existing identity...");
            // Writes the bytes of "identity" to RESET with the default write type, then waits 300
            // ms after the write emits before writing the new identity.
            RxBleDiscoveryManager.sharedInstance(getContext())
                    .writeCharacteristic(BluetoothCharacteristic.RESET, "identity".getBytes(), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
                    .delay(300, TimeUnit.MILLISECONDS)
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bytes -> {
                        updateCertificate(c);
                    }, e -> {
                        e.printStackTrace();
                        displayError();
                    });
        }, e -> {
            e.printStackTrace();
            StatTracker.track(AUTOMATE_EVENT_TAG, "failure_certificate");
            displayError();
        });
    }

    private void updateCertificate(PowerCoreCertificate c) {
        mBinding.stepSummary.setText("Updating identity...");
        // Passes false to handlePfx, unlike the registration path, and uses only the PFX bytes of
        // the result; certificate, key and UUID are not stored here.
        PowerCore.handlePfx(c, false, new PowerCore.Callback() {
            @Override
            public void error(Throwable throwable) {
                throwable.printStackTrace();
                displayError();
            }

            @Override
            public void success(final byte[] pfxBytes, X509Certificate certificate, PrivateKey privateKey, UUID uuid) {
                try {
                    // The success screen is shown for each value the chunked write emits; stream
                    // errors go to the error callback.
                    RxBleDiscoveryManager.sharedInstance(getContext())
                            .writeCharacteristicInChunks(BluetoothCharacteristic.UUID_PAGED, pfxBytes)
                            .doOnError(Throwable::printStackTrace)
                            .subscribeOn(BackgroundScheduler.instance())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(bytes -> displaySuccess(), e -> {
                                Log.e(TAG, "Unable to write identity to bridge", e);
                                displayError();
                            });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    displayError();
                }
            }
        });
    }

    private Maybe<EnergyBridge> getEnergyBridge() {
        // A null bridge becomes an error so the writes after it never run. On success the
        // converted bridge is stored in the host, initialised and marked connected before it is
        // emitted.
        return  ApiClientRx.getEnergyBridge(PowerCore.apiClient())
            .flatMap((Function<Bridge, MaybeSource<Bridge>>) bridge -> {
                if (bridge == null) {
                    return Maybe.error(new Throwable("No bridge result found"));
                } else {
                    return Maybe.just(bridge);
                }
            })
            .flatMap((Function<Bridge, MaybeSource<EnergyBridge>>) bridge -> Maybe.just(EnergyBridge.from(bridge)))
            .flatMap((Function<EnergyBridge, MaybeSource<EnergyBridge>>) bridge -> {
                mCallbacks.setEnergyBridge(bridge);
                bridge.init();
                // The flag is set only when it is not already set, so a bridge that is already
                // connected is left alone.
                if(!mCallbacks.isEbConnected()) {
                    mCallbacks.setEbConnected(true);
                }
                return Maybe.just(bridge);
            });
    }

    private void updateEnergyBridgeStatus(EnergyBridge energyBridge, EnergyBridgeUpdate update) {
        // This API returns an RxJava 1 observable, so the rx.schedulers Schedulers is named in
        // full; the imported Schedulers belongs to RxJava 2.
        PowerCore.apiClient().energyBridge().update(update, energyBridge.getId())
            .compose(bindToLifecycle())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(bridge -> {
                Log.i(TAG, "PW:updateEnergyBridgeStatus" + String.valueOf(bridge));
                Site site = DordavioApp.getSite();
                // Without a site the update result is only logged, and the screen stays where it
                // was. With one, the bridge is attached to it, given its new bind status and an
                // MQTT connection is set up before success is shown.
                if (site != null){
                    Log.i(TAG, "PW:updateEnergyBridgeStatus- Site != null");
                    site.setEnergyBridge(energyBridge);
                    energyBridge.setBindStatus(update.getEnergyBridgeBindStatus());
                    mCallbacks.setupMqttConnection();
                    displaySuccess();
                }else{
                    Log.i(TAG, "PW:updateEnergyBridgeStatus- Site == null");
                }
            }, e -> {
                Log.e(TAG, "PW:updateEnergyBridgeStatus- ERROR == " + e.toString());
                // Only an API error for an EB_PAIRED_WITH_ACCOUNT update shows the error screen;
                // any other failure is only logged.
                if (e instanceof ApiException) {
                    if (update.getEnergyBridgeBindStatus() == EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT){
                        displayError();
                    }
                }
            });
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Error handling
    //////////////////////////////////////////////////////////////////////////////////////////
    private void handleBleScanException(BleScanException bleScanException) {
        Log.e(TAG, "reason=" + bleScanException.getReason());
        // Permission and location-settings problems get a chance to recover; every other reason,
        // listed or not, logs and shows the error screen.
        switch (bleScanException.getReason()) {
            case BleScanException.LOCATION_PERMISSION_MISSING:
                Log.e(TAG, "BLE scan error: Missing location permission - Showing rationale");
            /* The app is missing the Manifest.permission.ACCESS_FINE_LOCATION permission */
                requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                break;
            case BleScanException.LOCATION_SERVICES_DISABLED:
            /* Location services on the device are disabled */
                Log.e(TAG, "BLE scan error: location services disabled - Showing rationale");
                // The settings check decides what happens next. SUCCESS rescans at once.
                // RESOLUTION_REQUIRED shows the system dialog, whose result comes back through
                // onActivityResult. SETTINGS_CHANGE_UNAVAILABLE shows the error screen.
                checkLocationEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    locationSettingsResult -> {
                        Status status = locationSettingsResult.getStatus();

                        // Any other status code, or a SendIntentException below, leaves the screen
                        // on scanning with no scan running.
                        switch (status.getStatusCode()) {
                            case CommonStatusCodes.SUCCESS:
                                displayScanning(); // If the location is enabled, guess we were wrong about it not being, so lets give it a shot
                                break;
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException exception) {
                                    // Ignore the error.
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                displayError();
                                break;
                        }
                },
                error -> {
                    Log.e(TAG, "onRequestPermissionsResult: error checking for location enabled", error);
                    // The toast and error screen are skipped when the fragment is detached, since
                    // both need the activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.failed_to_check_gps_enabled, Toast.LENGTH_SHORT).show();
                        displayError();
                    }
                });

                break;
            case BleScanException.BLUETOOTH_DISABLED:
                /* Bluetooth is disabled */
            case BleScanException.BLUETOOTH_NOT_AVAILABLE:
                /* There is no bluetooth on this device or it can't be accessed */
            case BleScanException.SCAN_FAILED_ALREADY_STARTED:
            case BleScanException.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
            case BleScanException.SCAN_FAILED_INTERNAL_ERROR:
            case BleScanException.SCAN_FAILED_FEATURE_UNSUPPORTED:
            case BleScanException.UNDOCUMENTED_SCAN_THROTTLE:
            case BleScanException.UNKNOWN_ERROR_CODE:
            case BleScanException.BLUETOOTH_CANNOT_START:
            default:
                Log.e(TAG, "BLE scan Error: (" + bleScanException.getReason() + " )", bleScanException);
                displayError();
                break;
        }
    }

    private void displayError() {
        // Cancelling first clears the device and connection so that Try Again, which rescans, can
        // accept a new device.
        cancelScan();
        setupUiForState(State.ERROR);
    }

    private void displaySuccess() {
        // No BLE cleanup happens here; the connection stays open for the step that follows PAIRED.
        setupUiForState(State.PAIRED);
    }

    private Observable<LocationSettingsResult> checkLocationEnabled() {
        // Builds a settings check from mLocationRequest; the result goes to the
        // LOCATION_SERVICES_DISABLED branch of handleBleScanException.
        return mLocationProvider.checkLocationSettings(
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest)
                        .setAlwaysShow(true)
                        .build()
        );
    }

    /**
     * RxJava 2 error handler shared by registerEnergyBridge and getExistingCertificate: a 409
     * leads to getExistingCertificate, and anything else records failure_certificate and shows the
     * error screen.
     */
    private Consumer<Throwable> pfxError = throwable -> {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (apiException.getResponse() != null && apiException.getResponse().code() == 409) {
                getExistingCertificate();
            } else {
                throwable.printStackTrace();
                StatTracker.track(AUTOMATE_EVENT_TAG, "failure_certificate");
                displayError();
            }
        } else {
            throwable.printStackTrace();
            StatTracker.track(AUTOMATE_EVENT_TAG, "failure_certificate");
            displayError();
        }
    };

    //////////////////////////////////////////////////////////////////////////////////////////
    // Steps
    //////////////////////////////////////////////////////////////////////////////////////////
    private void finish(int direction) {
        // Only finish(0) is called in this class, from the PAIRED action button; it keeps the BLE
        // connection and moves on. -1 goes back, and any other value does nothing.
        switch (direction) {
            case 0: // Next
                mKeepBleConnectionAlive = true;
                mCallbacks.onNext();
                break;
            case -1: // Back
                mCallbacks.onPrevious(null);
                break;
        }
    }


    /**
     * BEGIN is only the value set in onCreate; setupUiForState moves between the other three,
     * which onClick, tryResume and onStop read.
     */
    private enum State {BEGIN, SCANNING, PAIRED, ERROR}
}
