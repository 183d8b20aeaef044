/*
 * First page of the bridge setup wizard: it shows an illustration and a continue button. When
 * tryResume(true) runs, it installs a menu on the host whose factory reset item swaps the host to
 * the factory-reset flow at the Bluetooth intro page. Tapping the button removes that menu setup
 * and asks the host for the next page. The host is reached through the static mCallbacks field.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.setup.pages.Page;

public class WelcomeFragment extends BaseSetupFragment implements View.OnClickListener {

	/**
	 * Static, so it holds the last attached host activity for every instance; it is set in
	 * onAttach and cleared in onDetach.
	 */
	private static EbSetupCallbacks mCallbacks;
	private AppCompatButton mButton;
	private FragmentWizardStepBinding mBinding;

	public WelcomeFragment() {
	}

	public static WelcomeFragment newInstance() {
		return new WelcomeFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallbacks = (EbSetupCallbacks) activity;
	}

	@Override
	public void onDetach() {
		// The field is cleared only if it still points at this fragment's activity, so detaching
		// an older instance keeps a host that another instance attached later.
		if (mCallbacks == getActivity()) {
			mCallbacks = null;
		}
		super.onDetach();
	}

	@Override @SuppressWarnings("ConstantConditions")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);
		mBinding.fullImage.setImageResource(R.drawable.illustration_eb_req_rev_200);

		mButton = mBinding.actionButton;
		mButton.setOnClickListener(this);

		return mBinding.getRoot();
	}

	@Override
	public void tryResume(boolean shouldDoTheCurrentTask) {
		if (shouldDoTheCurrentTask) {
			// The menu is installed only when this page's task runs.
			mCallbacks.inflateMenu(R.menu.eb_setup_menu);
			mCallbacks.setOnMenuItemClickListener(menuItem -> {
				switch (menuItem.getItemId()) {
					case R.id.factory_reset:
						mCallbacks.swapFlow(RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET, Page.BLUETOOTH_INTRO);
						return true;
				}

				// Items other than factory_reset return false, so they are reported as unhandled.
				return false;
			});
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private void finish() {
		// Undoes the menu id and listener set in tryResume before handing control to the next
		// page.
		mCallbacks.inflateMenu(-1);
		mCallbacks.setOnMenuItemClickListener(null);

		mCallbacks.onNext();
	}

}
