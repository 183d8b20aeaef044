/*
 * Shows the final Energy Bridge setup step with a success title, a summary and a launch button.
 * Tapping the button builds an Intent for HomeActivity and hands it, with RESULT_OK, to the host
 * activity through EbSetupCallbacks.complete.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.HomeActivity;
import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;

/**
 * Final Energy Bridge setup page that sends the user on to the home screen
 *
 */
public class CompletionFragment extends BaseSetupFragment implements View.OnClickListener {

    private FragmentWizardStepBinding mBinding;
    /**
     * Static, so every instance shares one reference. onAttach sets it and onDetach clears it, so
     * finish can only reach the activity while a fragment is attached.
     */
    private static EbSetupCallbacks mCallbacks;


    public static CompletionFragment newInstance() {
        return new CompletionFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement EbSetupCallbacks.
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
        // Reuses the shared wizard-step layout. Unlike the other setup pages, this one sets no
        // image on it.
        mBinding = (FragmentWizardStepBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_wizard_step, container, false);

        mBinding.stepTitle.setText(R.string.eb_binding_success_title);
        mBinding.stepSummary.setText(R.string.eb_binding_success_summary);
        mBinding.actionButton.setText(R.string.eb_binding_button_launch_real_time);
        mBinding.actionButton.setOnClickListener(this);

        return mBinding.getRoot();
    }


    /**
     * Finishes the setup process.
     */
    private void finish() {

        // leave the device configuration activity for the home screen
        Intent intent = new Intent(getContext(), HomeActivity.class);
        // This page only builds the intent and result code; what happens with them is up to the
        // activity's complete.
        mCallbacks.complete(intent, Activity.RESULT_OK);
    }


    @Override
    public void onClick(View view) {

        // Only the action button gets this listener, so the id check guards the call rather than
        // choosing between views.
        if (view.getId() == R.id.action_button) {
            finish();
        }
    }
}
