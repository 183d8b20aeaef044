/*
 * Runs the energy-bridge "locate" wizard step. A button press moves the screen from READY or ERROR
 * to SEARCHING, starts a looping animation and subscribes to the host's NSD browse stream.
 * Discovered Bonjour events are taken one at a time. An event with no identity, or one whose UUID
 * matches the host's energy bridge, copies its address and Zigbee data into the host and completes
 * the search; other identified bridges are skipped. Completion leads to FOUND, where the same
 * button advances the wizard, and any stream error leads to ERROR with a reason text.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.discoveryparent.discovery.exception.InvalidCodesException;
import com.dordavio.blueprint.discoveryparent.nsd.RxNsdDiscoveryManager;
import com.dordavio.blueprint.discoveryparent.nsd.models.DiscoveredBonjourEvent;
import com.dordavio.blueprint.domain.Section;
import com.dordavio.blueprint.setup.device.energybridge.EBSetupStates;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.tools.SectionContainerActivity;

import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * mState decides what the single action button does and whether late discovery callbacks may still
 * change the screen.
 */
public class  LocateFragment extends BaseSetupFragment implements View.OnClickListener {
    private static final String LOG_TAG = LocateFragment.class.getSimpleName();
    /**
     * The host activity this instance was last attached to.
     */
    private EbSetupCallbacks mCallbacks;

    private TextView mStatus;
    /**
     * Set to READY in onCreateView and SEARCHING by startLocating. The display methods set FOUND
     * or ERROR, but only after checking that it is still SEARCHING.
     */
    private LocationState mState;
    /**
     * Chosen by displayLocatingError; its reason string becomes the status text on the error
     * screen.
     */
    private EBSetupStates.ErrorCode mErrorCode;

    /**
     * Live subscription to the browse stream; unsubscribing it also runs
     * RxNsdDiscoveryManager.stop through doOnUnsubscribe.
     */
    private Subscription mEbDiscovery;
    private Observable<DiscoveredBonjourEvent> mDiscoveryObservable;
    /**
     * Taken from the image view after the locating drawable is set; both display methods stop it
     * before swapping in a static image.
     */
    private AnimationDrawable mLocatingAnimation;
    private FragmentWizardStepBinding mBinding;

    private enum LocationState {
        READY, SEARCHING, ERROR, FOUND
    }

    public static LocateFragment newInstance() {
        return new LocateFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host activity does not implement EbSetupCallbacks;
        // every later step relies on this reference.
        mCallbacks = (EbSetupCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);
        mBinding.fullImage.setImageResource(R.drawable.eb_binding_locating_0);
        mBinding.stepTitle.setText(R.string.eb_binding_locate_title);
        mBinding.stepSummary.setText(R.string.eb_binding_locate_summary);
        // Both the main button and the secondary delegate link route to onClick, which dispatches
        // on view id.
        mBinding.actionButton.setOnClickListener(this);
        mBinding.delegateAction.setOnClickListener(this);

        mStatus = mBinding.stepSummary;
        // updateActionButton leaves the button untouched in READY, so it keeps its layout text
        // until the first search.
        mState = LocationState.READY;

        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Ending the subscription here also stops the NSD browse once the views are gone.
        if (mEbDiscovery != null && !mEbDiscovery.isUnsubscribed())
            mEbDiscovery.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.action_button:
                // There is no SEARCHING case, so taps during a search do nothing even apart from
                // the button being made unclickable.
                switch (mState) {
                    case READY:
                    case ERROR:
                        // A retry from ERROR goes through the same path as the first search,
                        // clearing the error UI and subscribing again.
                        startLocating();
                        break;
                    case FOUND:
                        finish();
                        break;
                }
                break;

            case R.id.delegate_action:
                // Opens the help center section; displayLocatingError shows this link for the
                // invalid-codes error.
                Intent intent = new Intent(getActivity(), SectionContainerActivity.class);
                intent.putExtra("section", Section.HELP_CENTER.getInternalValue());
                startActivity(intent);
                break;

        }
    }

    private void disconnectDiscovery() {
        // Both the completion path and the error path call this, so the check avoids a second
        // unsubscribe.
        if (!mEbDiscovery.isUnsubscribed())
            mEbDiscovery.unsubscribe();
    }

    private void discoverBridges() {
        Log.d(LOG_TAG, "method discoverBridges()");
        // Tri-state shared with the anonymous subscriber through a one-element array. null means
        // no bridge has been seen yet. true means a bridge with a different identity was seen.
        // false means an identity-less bridge was taken.
        final Boolean[] foundBound = {null};

        // Without a host discovery manager no browse is started.
        if (mCallbacks.getNsdDiscoverManager() == null)
            return;

        // Browsing runs on the background scheduler, while every callback below is delivered on
        // the main thread and can touch views directly.
        mDiscoveryObservable = mCallbacks.getNsdDiscoverManager()
                .browse(false)
                .subscribeOn(BackgroundScheduler.instance())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(RxNsdDiscoveryManager::stop);

        mEbDiscovery = mDiscoveryObservable.subscribe(new Subscriber<DiscoveredBonjourEvent>() {

            @Override
            public void onStart() {
                // Asks for a single event, so another one arrives only when onNext requests it
                // after skipping a bridge.
                request(1);
            }

            @Override
            public void onCompleted() {
                displayProvisioning();
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(LOG_TAG, "onError", throwable);
                // Every error leads to the error screen. foundBound decides which
                // error code a timeout gets.
                displayLocatingError(throwable, foundBound[0]);
            }

            @Override
            public void onNext(DiscoveredBonjourEvent discoveredBonjourEvent) {
                FirebaseCrashlytics crashlyticsInstance = FirebaseCrashlytics.getInstance();
                Log.d(LOG_TAG, "onNext: " + discoveredBonjourEvent.getName());
                crashlyticsInstance.log("Discovered " + discoveredBonjourEvent.getName());
                // A bridge announcing no identity is accepted as open. For example, if the first
                // event has a non-matching identity, foundBound becomes true; a second event with
                // no identity then sets it to false and completes.
                if (discoveredBonjourEvent.getIdentity() == null) {
                    crashlyticsInstance.log(discoveredBonjourEvent.getName() + "has no identity, completing");

                    foundBound[0] = false;
                    mCallbacks.setIpAddress(discoveredBonjourEvent.getIp());
                    mCallbacks.setPort(discoveredBonjourEvent.getPort());
                    mCallbacks.setZigbeeMacAddress(discoveredBonjourEvent.getMacAddress());
                    mCallbacks.setZigbeeInstallCode(discoveredBonjourEvent.getInstallCode());
                    mCallbacks.setZigbeeNetworkState(discoveredBonjourEvent.getZigbeeNetworkState());

                    // Calls this subscriber's own onCompleted, which shows the located screen and
                    // unsubscribes, ending the browse.
                    onCompleted();

                } else if (mCallbacks.getEnergyBridge() == null
                        || !discoveredBonjourEvent.getIdentity().getUuid().equals(mCallbacks.getEnergyBridge().getUuid())) {

                    // Only the first mismatch is recorded; a later timeout with this flag true
                    // reports ERROR_FOUND_BOUND instead of ERROR_LOCATING.
                    if (foundBound[0] == null) {
                        crashlyticsInstance.log(discoveredBonjourEvent.getName() + "has an identity that differs");
                        foundBound[0] = true;
                    }
                    // Requests the next event, because onStart asked for only one.
                    request(1);

                } else {
                    crashlyticsInstance.log(discoveredBonjourEvent.getName() + "has a matching identity, completing");

                    // Same host updates as the open-bridge branch, but foundBound is left as it
                    // was.
                    mCallbacks.setIpAddress(discoveredBonjourEvent.getIp());
                    mCallbacks.setPort(discoveredBonjourEvent.getPort());
                    mCallbacks.setZigbeeMacAddress(discoveredBonjourEvent.getMacAddress());
                    mCallbacks.setZigbeeInstallCode(discoveredBonjourEvent.getInstallCode());
                    mCallbacks.setZigbeeNetworkState(discoveredBonjourEvent.getZigbeeNetworkState());

                    onCompleted();
                }
            }
        });
    }

    private void displayProvisioning() {
        // Skipped unless the fragment is attached and still searching, so a late completion after
        // an error or a detach changes nothing.
        if (isAdded() && mState == LocationState.SEARCHING) { // protect for race conditions
            disconnectDiscovery();

            mStatus.setText(R.string.eb_binding_located);

            if (mLocatingAnimation != null && mLocatingAnimation.isRunning())
                mLocatingAnimation.stop();

            mBinding.fullImage.setVisibility(View.GONE);
            mBinding.fullImage.setImageResource(R.drawable.eb_binding_locating_success);
            mBinding.fullImage.setVisibility(View.VISIBLE);

            // In FOUND the action button calls finish.
            mState = LocationState.FOUND;
            updateActionButton();

        }
    }

    private void displayLocatingError(Throwable throwable, Boolean foundBound) {

        FirebaseCrashlytics crashlyticsInstance = FirebaseCrashlytics.getInstance();
        // Discovery is stopped before the visibility and state checks, so it ends even when the
        // error is not shown.
        disconnectDiscovery();
        // The error screen appears only while the fragment is visible, still searching, and the
        // host has no Zigbee provisioning result; otherwise the screen is left as it is.
        if (isVisible()
                && mState == LocationState.SEARCHING
                && mCallbacks.getZigbeeProvisioning() == null) {

            Log.d(LOG_TAG, "Discovery Error: ", throwable);

            if (throwable instanceof TimeoutException) {
                Log.d(LOG_TAG, "discovery timeout");
                // A timeout after a bridge with a different identity (true) gives
                // ERROR_FOUND_BOUND. A timeout with nothing seen (null) or after an open bridge
                // (false) gives ERROR_LOCATING.
                if (foundBound != null && (boolean)foundBound) {
                    mErrorCode = EBSetupStates.ErrorCode.ERROR_FOUND_BOUND;
                } else {
                    mErrorCode = EBSetupStates.ErrorCode.ERROR_LOCATING;
                }

                // ERROR_LOCATING is tracked as eb_setup_error_locating, and the found-bound case
                // as eb_setup_none_open.
                if (mErrorCode == EBSetupStates.ErrorCode.ERROR_LOCATING) {
                    crashlyticsInstance.recordException(new Throwable("Error locating open energy bridges"));
                    StatTracker.track(mCallbacks.getEventTag(), "eb_setup_error_locating");
                } else {
                    crashlyticsInstance.recordException(new Throwable("No open energy bridges found"));
                    StatTracker.track(mCallbacks.getEventTag(), "eb_setup_none_open");
                }
            } else if (throwable instanceof InvalidCodesException) {
                Log.d(LOG_TAG, "Error retrieving mac address/install code");
                mErrorCode = EBSetupStates.ErrorCode.ERROR_INVALID_CODES;
                StatTracker.track(mCallbacks.getEventTag(), "eb_setup_error_invalid_codes");
            } else {
                // Other errors get ERROR_LOCATING without a Crashlytics record or tracker event.
                mErrorCode = EBSetupStates.ErrorCode.ERROR_LOCATING;
            }

            // Only invalid codes offer the support link; startLocating hides it again on retry.
            if (mErrorCode == EBSetupStates.ErrorCode.ERROR_INVALID_CODES) {
                mBinding.delegateAction.setText(R.string.contact_support_snippet);
                mBinding.delegateAction.setVisibility(View.VISIBLE);
            }

            // Every branch above sets mErrorCode.
            mStatus.setText(mErrorCode.getReason());
            mStatus.setVisibility(View.VISIBLE);


            if (mLocatingAnimation != null && mLocatingAnimation.isRunning())
                mLocatingAnimation.stop();

            mBinding.fullImage.setVisibility(View.GONE);
            mBinding.fullImage.setImageResource(R.drawable.eb_binding_locating_error);
            mBinding.fullImage.setVisibility(View.VISIBLE);

            // In ERROR the action button becomes a retry that calls startLocating.
            mState = LocationState.ERROR;
            updateActionButton();
        }
    }

    private void updateActionButton() {

        // Sets the label, clickability and tint for each state; READY keeps whatever the layout
        // defines.
        switch (mState) {
            case READY:
                break;
            case SEARCHING:
                mBinding.actionButton.setText(R.string.eb_binding_button_locating);
                // The button is greyed and made unclickable for the length of the search.
                mBinding.actionButton.setClickable(false);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_disable));
                break;
            case FOUND:
                mBinding.actionButton.setText(R.string.eb_binding_button_next_step);
                mBinding.actionButton.setClickable(true);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
                break;
            case ERROR:
                mBinding.actionButton.setText(R.string.eb_binding_button_try_again);
                mBinding.actionButton.setClickable(true);
                GraphicsUtil.tintViewBackground(mBinding.actionButton, ContextCompat.getColor(getContext(), R.color.button_color));
                break;
        }
    }

    private void startLocating() {
        mBinding.delegateAction.setVisibility(View.GONE);
        // Clears Zigbee codes left from a previous attempt, so the host only holds values from
        // this search.
        mCallbacks.setZigbeeInstallCode(null);
        mCallbacks.setZigbeeMacAddress(null);
        mState = LocationState.SEARCHING;
        mStatus.setVisibility(View.VISIBLE);
        mStatus.setText(R.string.eb_binding_locating_status_label);
        mBinding.fullImage.setImageResource(R.drawable.eb_binding_locating);
        mBinding.fullImage.setVisibility(View.VISIBLE);
        // The cast needs eb_binding_locating to be an animation-list drawable, or a
        // ClassCastException follows.
        mLocatingAnimation = (AnimationDrawable) mBinding.fullImage.getDrawable();
        mLocatingAnimation.start();
        // The state is SEARCHING before discovery begins, because the display methods ignore
        // callbacks in any other state.
        discoverBridges();
        updateActionButton();
    }

    private void finish() {
        // Reports this step as done through the host's onNext callback.
        mCallbacks.onNext();
    }

}
