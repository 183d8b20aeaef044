/*
 * Waits after a bind request until the energy bridge either shows it is bound or the request
 * expires, then tells the server and moves the wizard. The bridge is read from DordavioApp, while
 * customer ids and navigation come from the host's EbSetupCallbacks. An expiry stream switches the
 * page between a pending display and an error display. While pending, a demand stream is
 * subscribed; an update from it is taken as a successful bind and sent to the server, which leads
 * to the next page. A failed server update, or a retry click in the error state, sets the bridge
 * back to paired-with-account and returns to the previous page.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeUpdate;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;

import java.util.UUID;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CheckStatusFragment extends BaseSetupFragment implements View.OnClickListener {
    private FragmentWizardStepBinding mBinding;
    private EbSetupCallbacks mCallbacks;

    /**
     * Replaced on each call to displayBindPending, which subscribes to it again.
     */
    private Observable<Pair<Long,Double>> mDemandObservable;
    /**
     * Demand updates. Cancelled on stop, when the error is shown, after a success is handled and
     * before each new subscription.
     */
    private Subscription mDemandSubscription;
    /**
     * Expiry updates. They stay live until the view is destroyed, and a live subscription stops
     * setupBindExpirationTimer from subscribing twice.
     */
    private Subscription mExpirySubscription;

    public static CheckStatusFragment newInstance() {
        Bundle args = new Bundle();
        CheckStatusFragment fragment = new CheckStatusFragment();
        // Attaches an empty arguments bundle; this class reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (EbSetupCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);

        mBinding.fullImage.setImageResource(R.drawable.ic_eb_setup_25_feet);
        mBinding.statusIcon.hideImage();
        mBinding.stepTitle.setText(R.string.eb_binding_bind_eb_checking_status_title);
        mBinding.stepSummary.setText(R.string.eb_binding_bind_eb_checking_status_summary);

        mBinding.actionButton.setText(R.string.eb_binding_button_bind_pending);
        mBinding.actionButton.setOnClickListener(this);
        // Starts unclickable with the disabled tint. displayBindError is the only place that
        // enables the button, for the retry path.
        mBinding.actionButton.setClickable(false);
        GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_disable));
        mBinding.delegateAction.setVisibility(View.GONE);

        return mBinding.getRoot();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only demand updates stop here; the expiry subscription is kept until onDestroyView.
        if (mDemandSubscription != null && !mDemandSubscription.isUnsubscribed()) {
            mDemandSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        if (mExpirySubscription != null && !mExpirySubscription.isUnsubscribed()) {
            mExpirySubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void tryResume(boolean previous) {
        if (previous) {
            if (DordavioApp.getEnergyBridge() != null) {
                int status = DordavioApp.getEnergyBridge().getBindStatus().getId();

                // Compares ids, so any status whose id is at or above the success id counts as
                // bound and goes straight to the next page.
                if (status >= EnergyBridgeBindStatus.EB_BIND_SUCCESS.getId()) {
                    // Already bound
                    finish(true);
                } else {
                    setupBindExpirationTimer();
                }
            } else {
                displayBindError();
            }
        }
    }

    private void setupBindExpirationTimer() {
        if (DordavioApp.getEnergyBridge() != null) {
            Observable<Pair<Boolean, DateTime>> expiry = DordavioApp.getEnergyBridge().onBindRequestExpired();
            // That call gives the current state to the subscription already running, so only the
            // first call subscribes.
            if (mExpirySubscription != null && !mExpirySubscription.isUnsubscribed()) return;
            // Each emission is a pair of the expired flag and an expiration date; only the flag is
            // used, choosing the error or pending display. A stream error is printed and shown as
            // a bind error.
            mExpirySubscription = expiry
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((pair) -> {
                        boolean expired = pair.first;
                        DateTime expirationDate = pair.second;

                        if (expired) {
                            displayBindError();
                        } else {
                            displayBindPending();
                        }

                    }, (error) -> {
                        error.printStackTrace();
                        displayBindError();
                    });
        } else {
            displayBindError();
        }
    }

    private void displayBindPending() {
        // All view and status changes here are made only when canResume is true, since emissions
        // can arrive on the main thread at any time.
        if (canResume()) {
            if (DordavioApp.getEnergyBridge() != null) {
                // Marks the bridge pending each time a not-expired state arrives. This replaces a
                // failed status set earlier by displayBindError.
                DordavioApp.getEnergyBridge().setBindStatus(EnergyBridgeBindStatus.EB_BIND_REQUEST_PENDING);
                mDemandObservable = DordavioApp.getEnergyBridge().onInstantDemandUpdated()
                        .subscribeOn(BackgroundScheduler.instance())
                        .observeOn(AndroidSchedulers.mainThread());

                // Any earlier demand subscription is dropped first, so repeated pending emissions
                // leave one listener.
                if (mDemandSubscription != null && !mDemandSubscription.isUnsubscribed()) {
                    mDemandSubscription.unsubscribe();
                }
                mDemandSubscription = mDemandObservable.subscribe((pair) -> {
                    // When we get updates then proceed to handle the bind success
                    // as the current state is bind pending.
                    handleBindSuccess(pair);
                }, (error) -> error.printStackTrace());
            }

            mBinding.statusIcon.setVisibility(View.VISIBLE);
            restartProgress();

            mBinding.stepTitle.setText(R.string.eb_binding_bind_eb_checking_status_title);
            mBinding.stepSummary.setText(R.string.eb_binding_bind_eb_checking_status_summary);
            mBinding.actionButton.setText(R.string.eb_binding_button_bind_pending);
            mBinding.actionButton.setClickable(false);
            GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_disable));
        }
    }

    private void displayBindError() {
        // Demand updates are cancelled even when the page cannot resume, so a later update cannot
        // start a success report after the error.
        if (mDemandSubscription != null && !mDemandSubscription.isUnsubscribed()) {
            mDemandSubscription.unsubscribe();
        }
        if (canResume()) {
            if (DordavioApp.getEnergyBridge() != null) {
                DordavioApp.getEnergyBridge().setBindStatus(EnergyBridgeBindStatus.EB_BIND_FAILED);
            }

            mBinding.statusIcon.setVisibility(View.VISIBLE);
            stopProgress();
            mBinding.statusIcon.setError();
            mBinding.statusIcon.showImage();
            mBinding.stepTitle.setText(R.string.eb_binding_bind_eb_bind_error_title);
            mBinding.stepSummary.setText(R.string.eb_binding_bind_eb_bind_error_summary);
            mBinding.actionButton.setText(R.string.eb_binding_button_try_again);
            // This is the only state with a clickable button, so onClick acts only as a retry from
            // the error display.
            mBinding.actionButton.setClickable(true);
            GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
        }
    }

    private void startProgress() {
        mBinding.statusIcon.hideImage();
        mBinding.statusIcon.start();
    }

    private void stopProgress() {
        mBinding.statusIcon.stop();
    }

    private void restartProgress() {
        stopProgress();
        startProgress();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_button) {
            // The bind failed - reset the bind status and go back to request it again
            finish(false);
        }
    }

    /**
     * The demand values are not read; receiving any update is enough to report success.
     */
    private void handleBindSuccess(Pair<Long, Double> demand) {
        // Report the successful bind to the server
        EnergyBridgeUpdate bridgeUpdate = new EnergyBridgeUpdate(
                                                mCallbacks.getCustomerId(),
                                                mCallbacks.getCustomerSiteId(),
                                                EnergyBridgeBindStatus.EB_BIND_SUCCESS,
                                                DordavioApp.getEnergyBridge() != null ? UUID.fromString(DordavioApp.getEnergyBridge().getUuid()) : null
                                            );

        updateEnergyBridgeStatus(bridgeUpdate);
        // The demand subscription is cancelled right after the report is started, so only this one
        // update starts a server update.
        stopProgress();

        if (mDemandSubscription != null && !mDemandSubscription.isUnsubscribed()) {
            mDemandSubscription.unsubscribe();
        }
    }

    private void updateEnergyBridgeStatus(EnergyBridgeUpdate bridgeUpdate) {
        if (canResume()) {
            // Sends the update with the bridge id, or -1 when there is no bridge. An emitted
            // result advances the wizard; an error goes back a page through finish(false).
            PowerCore.apiClient().energyBridge().update(bridgeUpdate, DordavioApp.getEnergyBridge() != null ? DordavioApp.getEnergyBridge().getId() : -1)
                    .subscribeOn(BackgroundScheduler.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((next) -> { finish(true); }, (e) -> { finish(false); });
        }
    }

    /**
     * Success advances. Failure lowers the host's in-flight flag and sets the bridge to
     * paired-with-account, a status that is neither pending nor success, before going back a page.
     */
    private void finish(boolean success) {
        if (success) {
            mCallbacks.onNext();
        } else {
            mCallbacks.setBindRequestInFlight(false);
            if (DordavioApp.getEnergyBridge() != null) {
                DordavioApp.getEnergyBridge().setBindStatus(EnergyBridgeBindStatus.EB_PAIRED_WITH_ACCOUNT);
            }
            mCallbacks.onPrevious();
        }
    }
}
