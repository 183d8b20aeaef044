/*
 * Shows a static wizard step asking the user to connect the energy bridge to power, with one
 * button that reports the step done to the host activity. The host must implement
 * EbSetupCallbacks; the reference is stored on attach and cleared on detach.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;

public class PluggedInFragment extends BaseSetupFragment implements View.OnClickListener {
    /**
     * Static, so the reference is shared by every instance of this class; onDetach resets it to
     * null.
     */
    private static EbSetupCallbacks mCallbacks;

    private FragmentWizardStepBinding mBinding;

    public static PluggedInFragment newInstance() {
        return new PluggedInFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement EbSetupCallbacks.
        mCallbacks = (EbSetupCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);
        mBinding.fullImage.setImageResource(R.drawable.ic_eb_setup_wired_connection);
        mBinding.fullImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // INVISIBLE rather than GONE keeps the title's space in the layout.
        mBinding.stepTitle.setVisibility(View.INVISIBLE);
        mBinding.stepSummary.setText(R.string.eb_binding_connect_to_power_summary);
        mBinding.actionButton.setText(R.string.eb_binding_button_ok_got_it);
        mBinding.actionButton.setOnClickListener(this);

        return mBinding.getRoot();
    }

    @Override
    public void onClick(View v) {
        // Only the action button has this listener, so any click here completes the step.
        finish();
    }

    private void finish() {
        mCallbacks.onNext();
    }

}
