/*
 * Shows the bridge-too-far-from-meter image with text asking the user to disconnect the Energy
 * Bridge so it can be relocated. A click on the action button sends the wizard forward to the bind
 * page by passing a bundle to EbSetupCallbacks.onNext.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.setup.pages.Page;

/**
 * Energy Bridge setup page telling the user to disconnect the bridge in order to relocate it
 *
 */
public class DisconnectEthernetFragment extends BaseSetupFragment implements View.OnClickListener {


    private FragmentWizardStepBinding mBinding;
    /**
     * Callbacks of the activity this instance is attached to.
     */
    private EbSetupCallbacks mCallbacks;


    public static DisconnectEthernetFragment newInstance() {
        return new DisconnectEthernetFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement EbSetupCallbacks.
        mCallbacks = (EbSetupCallbacks) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the shared wizard-step layout, filling in its image, title, summary and button
        // text for this page.
        mBinding = (FragmentWizardStepBinding) DataBindingUtil.inflate(inflater,
                R.layout.fragment_wizard_step, container, false);

        mBinding.fullImage.setImageResource(R.drawable.eb_binding_bridge_too_far_from_meter);
        mBinding.stepTitle.setText(R.string.eb_binding_disconnect_to_relocate_title);
        mBinding.stepSummary.setText(R.string.eb_binding_disconnect_to_relocate_summary);
        mBinding.actionButton.setText(R.string.eb_binding_button_ok_got_it);
        mBinding.actionButton.setOnClickListener(this);

        return mBinding.getRoot();
    }


    @Override
    public void onClick(View view) {
        // The view is not checked; only the action button registers this listener, so any click
        // finishes.
        finish();
    }

    /**
     * Jumps to the bind page.
     */
    private void finish() {

        // The target page travels as Page.BIND's name under the jumpToPage key. Acting on it is
        // left to the activity's onNext.
        Bundle bundle = new Bundle();
        bundle.putString("jumpToPage", Page.BIND.getName());
        mCallbacks.onNext(bundle);
    }
}
