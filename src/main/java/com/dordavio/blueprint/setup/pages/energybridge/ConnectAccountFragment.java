/*
 * Runs the account-connection step of Energy Bridge setup as a state machine held in mState, with
 * mErrorCode and the shared step layout showing progress. A click in UNCONNECTED or ERROR starts
 * connectToAccount. That either goes back to the locate step when Zigbee provisioning data is
 * gone, or registers the bridge through the cloud API. The registration response, or on a 409 the
 * existing certificate, is unpacked by PowerCore.handlePfx; its certificate, key and UUID go to
 * the activity, and the identity is installed on the bridge over the local network. The account's
 * bridge is then fetched and its bind status pushed, reaching CONNECTED, where a click sets up
 * MQTT and moves on.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.exceptions.ApiException;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeUpdate;
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate;
import com.dordavio.blueprint.apiclientrx.ApiClientRx;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.commons.utils.NumberUtil;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge;
import com.dordavio.blueprint.discoveryparent.nsd.network.IdentityCalls;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.setup.device.energybridge.EBSetupStates;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.stats.StatTracker;

import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Energy Bridge setup page that connects the Energy Bridge to the user's cloud account
 *
 */
public class ConnectAccountFragment extends BaseSetupFragment implements View.OnClickListener {

    /**
     * Callbacks of the activity this instance is attached to.
     */
    EbSetupCallbacks mCallbacks;
    /**
     * Inflated in onCreateView; every handler below writes its title, summary, image and button
     * through it.
     */
    FragmentWizardStepBinding mBinding;
    /**
     * Category passed to StatTracker for the setup error events recorded in getEnergyBridge and
     * updateEnergyBridgeStatus.
     */
    private static final String EVENT_TAG = "EnergyBridgeSetup";
    /**
     * Set to UNCONNECTED in onCreateView. Each asynchronous handler sets it before calling
     * updateInterface, because updateActionButton reads it to choose the button text, clickability
     * and tint.
     */
    ConnectionState mState;
    /**
     * Last error reported to the user; its value is formatted into the eb_binding_error_code
     * string shown in the step summary.
     */
    EBSetupStates.ErrorCode mErrorCode;
    /**
     * Taken from fullImage once the animated connecting image is set. It stays null until the
     * first attempt, which is why every stop checks it first.
     */
    private AnimationDrawable mConnectingAnimation;
    /**
     * Holds the RxJava 1 timer chain of the lost-provisioning path, so onDestroyView can cancel it
     * before it calls back into the activity.
     */
    private Subscription mLostProvisioningSubscription;

    /**
     * UNCONNECTED and ERROR let a click start a connection, CONNECTED lets it finish, and
     * CONNECTING makes clicks do nothing.
     */
    enum ConnectionState {
        UNCONNECTED, CONNECTING, ERROR, CONNECTED
    }

    public static ConnectAccountFragment newInstance() {
        return new ConnectAccountFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host does not implement EbSetupCallbacks. Customer,
        // site, provisioning, network address and certificate data are all read and written
        // through this reference.
        mCallbacks = (EbSetupCallbacks) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        mBinding = (FragmentWizardStepBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_wizard_step, container, false);

        // A static first frame until an attempt starts. The button keeps the layout's own text,
        // because updateActionButton has not run yet.
        mBinding.fullImage.setImageResource(R.drawable.eb_binding_acct_connecting_0);
        mBinding.stepTitle.setText(R.string.eb_binding_connect_account_title);
        mBinding.stepSummary.setText(R.string.eb_binding_connect_account_summary);
        mBinding.actionButton.setOnClickListener(this);

        // Reset on each view creation, so a recreated view starts idle and the next click tries to
        // connect.
        mState = ConnectionState.UNCONNECTED;
        return mBinding.getRoot();
    }


    @Override
    public void onDestroyView() {
        // Null if the lost-provisioning path never ran. Unsubscribing drops the pending timers, so
        // onPrevious is not called for a destroyed view.
        if (mLostProvisioningSubscription != null) {
            mLostProvisioningSubscription.unsubscribe();
        }
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {

        // CONNECTING has no case, so a click while requests are in flight is ignored even apart
        // from the button being unclickable.
        switch (mState) {
            case UNCONNECTED:
            case ERROR:
                connectToAccount();
                break;
            case CONNECTED:
                finish();
                break;
        }
    }


    /**
     * Updates the text and colors in the action button based on the current connection state
     */
    private void updateActionButton() {

        // UNCONNECTED has no case, so the button keeps its current look. ERROR and CONNECTED share
        // the enabled tint and clickability and differ only in text.
        switch(mState) {
            case ERROR:
                mBinding.actionButton.setText(R.string.eb_binding_button_try_again);
                mBinding.actionButton.setClickable(true);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
                break;

            case CONNECTED:
                mBinding.actionButton.setText(R.string.eb_binding_button_next_step);
                mBinding.actionButton.setClickable(true);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
                break;

            case CONNECTING:
                mBinding.actionButton.setText(R.string.eb_binding_button_connecting);
                mBinding.actionButton.setClickable(false);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_disable));
                break;
        }
    }


    /**
     * Finishes the setup process.
     */
    private void finish() {

        // prepare the MQTT connection
        mCallbacks.setupMqttConnection();
        // Reached only from the CONNECTED state through onClick; setupMqttConnection runs before
        // onNext moves the wizard on.
        mCallbacks.onNext();
    }


    /**
     * Attempt to connect the Energy Bridge to the user's cloud based account
     */

    private void connectToAccount() {

        // We need to wait until we have the customer id and site id to proceed
        if ((mCallbacks.getCustomerId() != -1) && (mCallbacks.getCustomerSiteId() != -1)) {

            // Example: customer id 12 and site id 7 pass the check above. Either one at -1 makes
            // the click a no-op: state, text and image stay unchanged.
            mBinding.stepSummary.setVisibility(View.VISIBLE);
            mBinding.stepSummary.setText(R.string.eb_binding_connect_account_status_label);
            mState = ConnectionState.CONNECTING;
            mBinding.fullImage.setImageResource(R.drawable.eb_binding_acct_connecting);
            // The cast throws unless the drawable just set is an AnimationDrawable. The reference
            // is kept so that updateInterface and pfxError can stop it later.
            mConnectingAnimation = (AnimationDrawable) mBinding.fullImage.getDrawable();
            mConnectingAnimation.start();


            // If we have lost the zigbee provisioning information, then we need to start the process over.
            if (mCallbacks.getZigbeeProvisioning() == null) {
                // Waits a short random delay from NumberUtil.randomLong(2, 4) in milliseconds,
                // then shows the error image and a toast. It then waits one more second on the
                // main thread before going back. mState stays CONNECTING on this path, so
                // updateInterface keeps the button disabled until the page changes.
                mLostProvisioningSubscription = Observable.timer(NumberUtil.randomLong(2, 4), TimeUnit
                        .MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .flatMap(tick -> {
                            updateInterface(false);
                            Toast.makeText(getContext(), "Lost connection to Energy Bridge, try locating again.", Toast.LENGTH_SHORT)
                                    .show();
                            return Observable.timer(1000, TimeUnit
                                    .MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
                        }).subscribe(tick -> {
                    Bundle bundle = new Bundle();
                    // Asks the previous page to open at the locate stage with its start-locating
                    // button state.
                    bundle.putInt("bindingStage", EBSetupStates.BindingStage.EB_BINDING_LOCATE.getValue());
                    bundle.putInt("buttonState", EBSetupStates.ButtonState.BUTTON_START_LOCATING.getValue());
                    mCallbacks.onPrevious(bundle);

                }, Throwable::printStackTrace);
            } else {
                // The registration carries the customer id, the site id, and the provisioning MAC
                // address and install code as strings.
                registerEnergyBridge(new EnergyBridgeRegistration(
                        mCallbacks.getCustomerId(),
                        mCallbacks.getCustomerSiteId(),
                        mCallbacks.getZigbeeProvisioning().getMacAddress().toString(),
                        mCallbacks.getZigbeeProvisioning().getInstallCode().toString()));
            }
            // Both branches only start asynchronous work, so this shows the CONNECTING look
            // (connecting text, not clickable, disabled tint) until a handler later calls
            // updateInterface.
            updateActionButton();
        }
    }


    /**
     * Register the Energy Bridge and attempt to bind it to the user's cloud account
     *
     * @param registration An easy to use object that wraps all of the attributes necessary to register the Energy Bridge
     */

    private void registerEnergyBridge(EnergyBridgeRegistration registration) {

        // Uses RxJava 2, so the chain goes into the inherited disposables. The delay also moves
        // delivery off the calling thread, and observeOn brings results back to the main thread
        // for the view updates. Request failures, including a 409 for an already registered
        // bridge, go to pfxError.
        disposables.add(ApiClientRx.registerEnergyBridge(registration, PowerCore.apiClient())
                .delay(NumberUtil.randomLong(2, 4), TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    response -> PowerCore.handlePfx(response, true, new PowerCore.Callback() {
                                        // Stores the certificate, private key and UUID in the
                                        // activity before the identity is installed;
                                        // getEnergyBridge later sends this UUID in the bind status
                                        // update.
                                        @Override
                                        public void success(byte[] identity, X509Certificate certificate,
                                                            PrivateKey privateKey, UUID uuid) {

                                            // Put the certificate, private key and UUID in the calling activity
                                            mCallbacks.setCertificate(certificate);
                                            mCallbacks.setPrivateKey(privateKey);
                                            mCallbacks.setUuid(uuid);

                                            // Install the Identity
                                            installIdentity(identity);
                                        }

                                        @Override
                                        public void error(Throwable throwable) {
                                            // A response that PowerCore.handlePfx cannot unpack is
                                            // shown as ERROR_INVALID_CERT. The page is left in
                                            // ERROR, so the next click retries from registration.
                                            mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                                            mErrorCode = EBSetupStates.ErrorCode.ERROR_INVALID_CERT;
                                            mBinding.stepSummary.setText(getString(R.string.eb_binding_error_code, mErrorCode.getValue()));
                                            mState = ConnectionState.ERROR;
                                            updateInterface(false);
                                        }
                                    }),
                        pfxError()));

    }

    /**
     * Error handler for certificate requests. A 409 conflict means the Energy Bridge is already registered,
     * so the existing certificate is fetched instead; other API errors are shown to the user
     */
    private Consumer<Throwable> pfxError() {
        // Shared by registration and by the existing-certificate fetch. Any other throwable than
        // ApiException puts the page in ERROR so the user can retry.
        return throwable -> {

            if (throwable instanceof ApiException) {
                ApiException exception = (ApiException) throwable;

                // The existing-certificate fetch also uses this handler, so a further 409 from it
                // would start another fetch.
                if (exception.getResponse().code() == 409) {
                    getExistingCertificate();
                } else {
                    // Any other API status ends the attempt: the animation stops and an error code
                    // is shown.
                    if (mConnectingAnimation != null && mConnectingAnimation.isRunning()) {
                        mConnectingAnimation.stop();
                    }
                    mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                    // Example: a 503 takes its code from ErrorCode.lookup on the response body,
                    // while a 400 or 404 becomes ERROR_INVALID_CERT.
                    if (exception.getResponse().code() >= 500) {
                        mErrorCode = EBSetupStates.ErrorCode.lookup(exception.getResponse().body().toString());
                    } else {
                        mErrorCode = EBSetupStates.ErrorCode.ERROR_INVALID_CERT;
                    }
                    mBinding.stepSummary.setText(getString(R.string.eb_binding_error_code, mErrorCode.getValue()));
                    mState = ConnectionState.ERROR;
                    updateInterface(false);
                }
            } else {
                // No error code is set here, so the summary keeps whatever text it last showed.
                mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                mState = ConnectionState.ERROR;
                updateInterface(false);
            }
        };
    }

    /**
     * Unpacks the PowerCore certificate and hands its identity on to the calling activity
     * @param powerCoreCertificate Energy Bridge certificate required for authentication
     */
    private void handlePfx(PowerCoreCertificate powerCoreCertificate) {

        // Used on the existing-certificate path. Its success and error handling repeat the
        // callback in registerEnergyBridge, so both need to change together.
        PowerCore.handlePfx(powerCoreCertificate, true, new PowerCore.Callback() {
            @Override
            public void success(byte[] identity, X509Certificate certificate,
                                PrivateKey privateKey, UUID uuid) {

                // Put the certificate, private key and UUID in the calling activity
                mCallbacks.setCertificate(certificate);
                mCallbacks.setPrivateKey(privateKey);
                mCallbacks.setUuid(uuid);

                // Install the Identity
                installIdentity(identity);
            }

            @Override
            public void error(Throwable throwable) {
                mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                mErrorCode = EBSetupStates.ErrorCode.ERROR_INVALID_CERT;
                mBinding.stepSummary.setText(getString(R.string.eb_binding_error_code, mErrorCode.getValue()));
                mState = ConnectionState.ERROR;
                updateInterface(false);
            }
        });
    }

    /**
     * If we have registered the Energy Bridge in the past and we need a new certificate, we can use this
     * call to retrieve it
     */
    private void getExistingCertificate() {
        // There is no observeOn on this chain; results go to handlePfx and failures back through
        // pfxError.
        disposables.add(ApiClientRx.getPowerCoreCertificate(PowerCore.apiClient())
                .subscribe(powerCoreCertificate -> this.handlePfx(powerCoreCertificate), pfxError()));
    }

    /**
     * Installs the PKCS12 identity on the Energy Bridge located on the home network, then retrieves
     * the Energy Bridge associated with the account
     * @param identity PKCS12 certificate
     */
    final void installIdentity(byte[] identity) {
        // Posts the identity bytes as an application/x-pkcs12 body to the bridge at the activity's
        // IP address and port. It uses RxJava 1 on the io scheduler, delivers results on the main
        // thread, and keeps the subscription in the inherited subscriptions. Success moves on to
        // getEnergyBridge.
        subscriptions.add(IdentityCalls.installIdentity(mCallbacks.getIpAddress(), mCallbacks.getPort(),
                        RequestBody.create(MediaType.parse("application/x-pkcs12"), identity))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(installed -> getEnergyBridge(), throwable -> {
                    mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                    // Every install failure is reported as ERROR_IDENTITY_EXISTS; the throwable is
                    // not examined.
                    mErrorCode = EBSetupStates.ErrorCode.ERROR_IDENTITY_EXISTS;
                    mBinding.stepSummary.setText(getString(R.string.eb_binding_error_code, mErrorCode.getValue()));
                    mState = ConnectionState.ERROR;
                    updateInterface(false);
                }));
    }



    /**
     * Retrieves the Energy Bridge associated with the account
     */
    private void getEnergyBridge() {

        // Converts the API model into the app's EnergyBridge before either handler runs.
        disposables.add(ApiClientRx.getEnergyBridge(PowerCore.apiClient())
                .flatMap(bridge -> Maybe.just(EnergyBridge.from(bridge)))
                .subscribe(bridge -> {

                    // Stored before any status update, because updateEnergyBridgeStatus reads the
                    // bridge id back through mCallbacks.getEnergyBridge().
                    mCallbacks.setEnergyBridge(bridge);
                    bridge.init();
                    // If the activity reports the bridge not yet connected, the flag is set and
                    // EB_PAIRED_WITH_ACCOUNT is sent with the customer, site and stored UUID.
                    // Otherwise the page goes straight to CONNECTED with an already-connected
                    // summary.
                    if (!mCallbacks.isEbConnected()) {
                        mCallbacks.setEbConnected(true);
                        updateEnergyBridgeStatus(new EnergyBridgeUpdate(mCallbacks.getCustomerId(),
                                mCallbacks.getCustomerSiteId(), EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT,
                                mCallbacks.getUuid()));
                    } else {
                        mBinding.stepSummary.setText(R.string.eb_binding_already_connected);
                        mState = ConnectionState.CONNECTED;
                        updateInterface(true);
                    }
                }, throwable -> {

                    // API errors of 500 and above take their code from ErrorCode.lookup. Lower
                    // codes use ERROR_RETRIEVING_EB and record a StatTracker event. Any other
                    // throwable changes only the title.
                    if (throwable instanceof ApiException) {
                        ApiException exception = (ApiException) throwable;
                        mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);

                        if (exception.getResponse().code() >= 500) {
                            mErrorCode = EBSetupStates.ErrorCode.lookup(exception.getResponse().body().toString());
                        } else {
                            mErrorCode = EBSetupStates.ErrorCode.ERROR_RETRIEVING_EB;
                            StatTracker.track(EVENT_TAG, "eb_setup_error_retrieving_energy_bridge");
                        }
                        mBinding.stepSummary.setText(getString(R.string.eb_binding_error_code, mErrorCode.getValue()));
                        mState = ConnectionState.ERROR;
                        updateInterface(false);
                    } else {
                        mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                        mState = ConnectionState.ERROR;
                        updateInterface(false);
                    }
                }));
    }



    /**
     * Updates the status of the Energy Bridge in the cloud
     * @param energyBridgeUpdate object that contains details on the Energy Bridge to update
     */
    private void updateEnergyBridgeStatus(EnergyBridgeUpdate energyBridgeUpdate) {

        // RxJava 1 call on the io scheduler, with results on the main thread. Only
        // EB_PAIRED_WITH_ACCOUNT has a case in either handler.
        subscriptions.add(
                PowerCore.apiClient().energyBridge().update(energyBridgeUpdate, mCallbacks.getEnergyBridge().getId())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aVoid -> {

                            // update the user interface to show that it was a success!
                            switch (energyBridgeUpdate.getEnergyBridgeBindStatus()) {
                                case EB_PAIRED_WITH_ACCOUNT:
                                    // Records the new bind status on the bridge, and on the
                                    // current site when one exists, before showing the connected
                                    // title.
                                    mCallbacks.getEnergyBridge().setBindStatus(energyBridgeUpdate.getEnergyBridgeBindStatus());
                                    if (DordavioApp.getSite() != null) DordavioApp.getSite().setEnergyBridge(mCallbacks.getEnergyBridge());
                                    mBinding.stepTitle.setText(R.string.eb_binding_connected);
                                    mState = ConnectionState.CONNECTED;
                                    break;
                            }
                            // Runs whatever the bind status is, so the success image is shown even
                            // when the switch matched no case and mState is unchanged.
                            updateInterface(true);
                        }, throwable -> {

                            if (throwable instanceof ApiException) {
                                ApiException exception = (ApiException) throwable;
                                switch (energyBridgeUpdate.getEnergyBridgeBindStatus()) {
                                    case EB_PAIRED_WITH_ACCOUNT:
                                        mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);

                                        // Example: a 502 looks up the code from the response body,
                                        // while a 404 becomes ERROR_PAIRING_WITH_ACCOUNT and is
                                        // tracked.
                                        if (exception.getResponse().code() >= 500) {
                                            mErrorCode = EBSetupStates.ErrorCode.lookup(exception.getResponse().body().toString());
                                        } else {
                                            mErrorCode = EBSetupStates.ErrorCode.ERROR_PAIRING_WITH_ACCOUNT;
                                            StatTracker.track(EVENT_TAG, "eb_setup_error_pairing_with_account");
                                        }
                                        mBinding.stepSummary.setText(getString(R.string.eb_binding_error_code, mErrorCode.getValue()));
                                        mState = ConnectionState.ERROR;
                                        updateInterface(false);
                                        break;
                                }
                            } else {
                                // Any other throwable sets only the title and the ERROR state.
                                mBinding.stepTitle.setText(R.string.eb_binding_error_connecting);
                                mState = ConnectionState.ERROR;
                                updateInterface(false);
                            }
                        }));
    }


    /**
     * Stops the connecting animation and shows the success or error image
     */
    final void updateInterface(boolean success) {

        // Shared end point of every handler. The animation is stopped only if it exists and is
        // running, the image switches to the connected or error drawable, and the button follows
        // mState, which each caller sets first.
        if (mConnectingAnimation != null && mConnectingAnimation.isRunning()) {
            mConnectingAnimation.stop();
        }

        mBinding.fullImage.setImageResource(success ? R.drawable.eb_binding_acct_connected : R.drawable.eb_binding_acct_connecting_error);
        updateActionButton();
    }
}
