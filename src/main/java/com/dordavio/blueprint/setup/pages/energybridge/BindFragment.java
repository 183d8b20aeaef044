/*
 * Shows one setup wizard step that asks the server to bind the host's energy bridge. It moves the
 * wizard on when the request is accepted or when the bridge is already bound. The host activity,
 * cast to EbSetupCallbacks on attach, holds the state this page shares: the energy bridge, the
 * customer id, the in-flight flag and navigation. A button click builds a bind request from the
 * selected Android account's name and password. The request is sent on an IO thread and its result
 * is handled on the main thread. Success marks the bridge as bind-pending and advances; failures
 * write error text into the summary and refresh the button through updateActionButton.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.DordavioApp;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.apiclient.exceptions.ApiException;
import com.dordavio.blueprint.apiclient.models.EnergyBridgeBindStatus;
import com.dordavio.blueprint.commons.rx.RxHelpers;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.commons.utils.DateUtil;
import com.dordavio.blueprint.commons.utils.GraphicsUtil;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.devices.DeviceHelper;
import com.dordavio.blueprint.domain.customer.devices.Meter;
import com.dordavio.blueprint.domain.customer.energybridge.EnergyBridgeBindRequest;
import com.dordavio.blueprint.mqttdevices.device.metadata.Type;
import com.dordavio.blueprint.network.PowerCore;
import com.dordavio.blueprint.setup.device.energybridge.EBSetupStates;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.setup.pages.Page;
import com.dordavio.blueprint.stats.StatTracker;
import com.dordavio.blueprint.util.AccountManagerHelper;
import com.dordavio.blueprint.util.SettingsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class BindFragment extends BaseSetupFragment implements View.OnClickListener {
    private static final String LOG_TAG = BindFragment.class.getSimpleName();

    /**
     * The host passed to this instance's onAttach.
     */
    private EbSetupCallbacks mCallbacks;
    /**
     * Holds the running bind request so onDestroyView can cancel it; it stays null until the first
     * request is sent.
     */
    private Disposable mBindDisposable;
    private FragmentWizardStepBinding mBinding;

    private TextView mTitle;
    private TextView mSummary;
    private ImageView mImage;
    private AppCompatButton mButton;

    /**
     * Last error code shown to the user. It is set when no account is selected, or when
     * bindRequestError receives a non-null code.
     */
    private EBSetupStates.ErrorCode mErrorCode;

    public static BindFragment newInstance() {
        return new BindFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity does not implement EbSetupCallbacks.
        mCallbacks = (EbSetupCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the shared wizard step layout without attaching it; the caller adds the
        // returned root to the container.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);

        mImage = mBinding.fullImage;
        mImage.setImageResource(R.drawable.ic_eb_setup_25_feet);

        mTitle = mBinding.stepTitle;
        mTitle.setText(R.string.eb_binding_bind_eb_to_ami_title);

        mSummary = mBinding.stepSummary;
        mSummary.setText(R.string.eb_binding_bind_eb_to_ami_summary);

        mButton = mBinding.actionButton;
        mButton.setText(R.string.eb_binding_button_request_bind);
        mButton.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cancelling a request that is still running also lowers the host's in-flight flag,
        // because the success and error callbacks that would otherwise lower it will no longer
        // run.
        if (mBindDisposable != null && !mBindDisposable.isDisposed()) {
            mBindDisposable.dispose();
            mCallbacks.setBindRequestInFlight(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // The host's flag, not only the button's clickable state, keeps a second bind request from
        // being sent while one is outstanding.
        if (!mCallbacks.isBindRequestInFlight()) {
            requestBind();
        }
    }

    @Override
    public void tryResume(boolean previous) {
        // Acts only when previous is true and the host has an energy bridge; otherwise the page
        // keeps its current text and button.
        if (previous && mCallbacks.getEnergyBridge() != null) {
            // A site with a gas AMR meter includes the AMR adapter and jumps straight to completion
            if (DordavioApp.getSite() != null) {
                // A null result means the site has no such meter, and the flow goes on to the
                // bind-status check below.
                Meter gasMeter = DordavioApp.getSite().optMeter(Type.GAS_METER_AMR, 0);

                if (gasMeter != null) {
                    // The adapter inclusion is passed 30000L, runs on the background scheduler and
                    // ignores both its result and its error. The wizard therefore jumps to
                    // completion without waiting for it.
                    DeviceHelper.includeAmrAdapter(gasMeter.getExternalMeterId(), gasMeter.getUnitMultiplier(), 30000L)
                            .subscribeOn(BackgroundScheduler.instance())
                            .subscribe(RxHelpers.ignored(), RxHelpers.ignored());
                    finish(true);
                    return;
                }
            }

            // Pending goes to the next page and success jumps to the completion page. Any other
            // status keeps the user on this step with the button refreshed.
            int status = mCallbacks.getEnergyBridge().getBindStatus().getId();

            if (status == EnergyBridgeBindStatus.EB_BIND_REQUEST_PENDING.getId()) {
                finish(false);
            } else if (status == EnergyBridgeBindStatus.EB_BIND_SUCCESS.getId()) {
                finish(true);
            } else {
                updateActionButton();
            }
        }
    }

    private void requestBind() {
        Account androidAccount = AccountManagerHelper.getSelectedAccount(getContext());

        // Without a selected account there are no credentials. The step stops here with the
        // account error code in the summary and sends no request.
        if (androidAccount == null) {
            mErrorCode = EBSetupStates.ErrorCode.ERROR_ANDROID_ACCOUNT;

            // Produces "<failed text> (<error code text>)", the same shape bindRequestError
            // builds.
            String message = String.format(Locale.getDefault(), "%s (%s)",
                    getString(R.string.eb_binding_bind_eb_request_failed),
                    getString(R.string.eb_binding_error_code, mErrorCode.getValue()));

            mSummary.setText(message);
            updateActionButton();
            return;
        }

        String username = androidAccount.name;

        String password = AccountManagerHelper.getAccountPassword(getContext());

        // The flag is raised before the bridge check so the button shows its sending state at
        // once; the null-bridge branch below lowers it again.
        mCallbacks.setBindRequestInFlight(true);
        updateActionButton();

        if (mCallbacks.getEnergyBridge() == null) {
            mCallbacks.setBindRequestInFlight(false);
            bindRequestError(EBSetupStates.ErrorCode.ERROR_EB_NOT_FOUND);
            updateActionButton();
            return;
        }

        StatTracker.track(mCallbacks.getEventTag(), "bind_request");

        EnergyBridgeBindRequest bindRequest = new EnergyBridgeBindRequest(
                mCallbacks.getCustomerId(),
                mCallbacks.getEnergyBridge().getId(),
                username, password
        );

        // The request is sent on an IO thread. Both callbacks are delivered on the main thread
        // because they change views and host state.
        mBindDisposable = PowerCore.apiClient().energyBridge().sendBindRequest(bindRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    StatTracker.track(mCallbacks.getEventTag(), "bind_request_success");
                    // Stamps the bridge's last-updated time and marks it pending, then calls
                    // finish(false), which advances with a null bundle rather than jumping to
                    // completion.
                    setBindRequestTimestamp();
                    mCallbacks.getEnergyBridge().setBindStatus(EnergyBridgeBindStatus.EB_BIND_REQUEST_PENDING);
                    finish(false);
                }, (e) -> {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;

                        mCallbacks.setBindRequestInFlight(false);

                        // If there is a response with code 500 or above, its error body is looked
                        // up as an error code. A lower code shows the raw code and body only when
                        // development features are on; otherwise the summary keeps its current
                        // text. Without a response, only the generic failure text is shown.
                        if (apiException.getResponse() != null) {
                            if (apiException.getResponse().code() >= 500) {
                                bindRequestError(EBSetupStates.ErrorCode.lookup(apiException.getResponse().errorBody().string()));
                            } else if (SettingsHelper.shouldShowDevelopmentFeatures()) {
                                bindRequestError(apiException.getResponse().code(), apiException.getResponse().errorBody().string());
                            }
                        } else {
                            bindRequestError(null);
                        }

                        updateActionButton();
                    } else {
                        // Any failure that is not an ApiException lowers the flag and shows the
                        // generic failure text.
                        mCallbacks.setBindRequestInFlight(false);
                        bindRequestError(null);
                        updateActionButton();
                    }
                });
    }

    /**
     * A null code shows only the generic message and leaves mErrorCode unchanged. Otherwise the
     * code is stored and appended in parentheses.
     */
    private void bindRequestError(EBSetupStates.ErrorCode errorCode) {
        String message = String.format(Locale.getDefault(), "%s", getString(R.string.eb_binding_bind_eb_request_failed));

        if (errorCode != null) {
            mErrorCode = errorCode;

            message = message.concat(" (")
                    .concat(getString(R.string.eb_binding_error_code, mErrorCode.getValue())
                    .concat(")"));
        }

        mSummary.setText(message);
    }

    /**
     * For a positive code, 404 for example, this shows "<failed text> (Error Code: 404 (<body>))".
     * A code of zero or less shows only the generic text.
     */
    private void bindRequestError(int code, String body) {
        String message = String.format(Locale.getDefault(), "%s", getString(R.string.eb_binding_bind_eb_request_failed));

        if (code > 0) {
            message = message.concat(" (")
                    .concat(String.format(Locale.getDefault(),
                            "Error Code: %d (%s)", code, body)
                    .concat(")"));
        }

        mSummary.setText(message);
    }

    /**
     * Makes the button match the host's in-flight flag. When idle it has the request label, is
     * clickable and uses the normal tint. While a request is out it has the sending label, is not
     * clickable and uses the disabled tint.
     */
    private void updateActionButton() {
        if (!mCallbacks.isBindRequestInFlight()) {
            mButton.setText(R.string.eb_binding_button_request_bind);
            mButton.setClickable(true);
            GraphicsUtil.tintViewBackground(mButton, ContextCompat.getColor(getContext(), R.color.button_color));
        } else {
            mButton.setText(R.string.eb_binding_button_sending_bind_request);
            mButton.setClickable(false);
            GraphicsUtil.tintViewBackground(mButton, ContextCompat.getColor(getContext(), R.color.button_disable));
        }
    }

    private void setBindRequestTimestamp() {
        mCallbacks.getEnergyBridge().setStatusLastUpdated(DateUtil.getCurrentTime());
    }

    /**
     * With complete set, the bundle carries a jumpToPage entry naming the COMPLETE page. Otherwise
     * onNext receives null.
     */
    private void finish(boolean complete) {
        Bundle bundle = null;

        if (complete) {
            bundle = new Bundle();
            bundle.putString("jumpToPage", Page.COMPLETE.getName());
        }

        mCallbacks.onNext(bundle);
    }
}
