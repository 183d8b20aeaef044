/*
 * Asks the user to confirm an energy-bridge reset by pressing and holding a button. The title and
 * summary are chosen from the host's reason for connection. Only a completed hold calls finish,
 * which reports the step done through the host's onNext; the other press callbacks do nothing. The
 * host must implement EbSetupCallbacks and have its reason set before the view is created.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentEbsetupResetAcknowledgmentBinding;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.widgetsnew.widget.button.progress.PressDurationButton;

import java.util.Locale;

public class ResetAcknowledgementFragment extends BaseSetupFragment implements PressDurationButton.OnInteractionListener {
    /**
     * Static, so the reference is shared by every instance of this class.
     */
    private static EbSetupCallbacks mCallbacks;

    private FragmentEbsetupResetAcknowledgmentBinding mBinding;

    public static ResetAcknowledgementFragment newInstance() {
        return new ResetAcknowledgementFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (EbSetupCallbacks) activity;
    }

    @Override
    public void onDetach() {
        // Clears the shared reference only while it still points at this fragment's activity, so a
        // detach does not wipe a reference set by another attach.
        if (mCallbacks == getActivity()) {
            mCallbacks = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_ebsetup_reset_acknowledgment, container, false);

        // These defaults apply when the reason is none of the three reset cases: the title word
        // stays Reset and the summary stays empty.
        String stepTitle = "Reset";
        String stepDescription = "";

        switch (mCallbacks.getReasonForConnection()){
            case FACTORY_RESET:
                stepDescription = getString(R.string.eb_binding_reset_factory_confirm_summary);
                stepTitle = "Factory Reset";
                break;
            case IDENTITY_RESET:
                stepDescription = getString(R.string.eb_binding_reset_identity_confirm_summary);
                stepTitle = "Identity Reset";
                break;
            case HISTORY_RESET:
                stepDescription = getString(R.string.eb_binding_reset_history_confirm_summary);
                stepTitle = "History Reset";
                break;
        }

        // The title word fills the format string of both the heading and the button label; for
        // example, IDENTITY_RESET puts Identity Reset in each.
        mBinding.stepTitle.setText(String.format(Locale.getDefault(),  getString(R.string.eb_binding_reset_confirm_title),  stepTitle));
        mBinding.stepSummary.setText(stepDescription);
        mBinding.actionButton.setText(String.format(Locale.getDefault(), getString(R.string.eb_binding_button_tap_hold_reset_ack), stepTitle));
        // Press-and-hold events go to the OnInteractionListener methods below.
        mBinding.actionButton.setOnInteractionListener(this);

        return mBinding.getRoot();
    }


    private void finish() {
        mCallbacks.onNext();
    }

    @Override
    public void onStarted(long timeInMillis) {

    }

    @Override
    public void onProgressChanged(double value) {

    }

    /**
     * Runs when the hold finishes; a cancelled or failed hold leaves the step in place.
     */
    @Override
    public void onComplete() {
        finish();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(Throwable throwable) {

    }
}
