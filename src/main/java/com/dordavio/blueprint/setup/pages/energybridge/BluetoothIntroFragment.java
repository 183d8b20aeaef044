/*
 * Shows the first wizard step of a Bluetooth-based energy bridge flow, choosing its image, text
 * and buttons by the host's reason for connection. The host activity must implement both
 * EbSetupCallbacks and BluetoothSetupCallbacks. EbSetupCallbacks supplies the reason, the menu and
 * navigation; BluetoothSetupCallbacks shows the alternate setup options. When resumed in the full
 * flow, the page adds a menu whose factory reset item switches the host to the factory reset flow.
 * The action button clears that menu and advances the wizard.
 */
package com.dordavio.blueprint.setup.pages.energybridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.databinding.FragmentWizardStepBinding;
import com.dordavio.blueprint.discoveryparent.ble.RxBleDiscoveryManager;
import com.dordavio.blueprint.setup.device.energybridge.BluetoothSetupCallbacks;
import com.dordavio.blueprint.setup.device.energybridge.EbSetupCallbacks;
import com.dordavio.blueprint.setup.pages.BaseSetupFragment;
import com.dordavio.blueprint.setup.pages.Page;

import java.util.Locale;

public class BluetoothIntroFragment extends BaseSetupFragment {

    private final String LOG_TAG = BluetoothIntroFragment.class.getSimpleName();

    private FragmentWizardStepBinding mBinding;
    private EbSetupCallbacks mCallbacks;
    private BluetoothSetupCallbacks mBleCallbacks;

    public static BluetoothIntroFragment newInstance() {
        return new BluetoothIntroFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallbacks = (EbSetupCallbacks) activity;
        // Both casts throw ClassCastException unless the host implements both interfaces.
        mBleCallbacks = (BluetoothSetupCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is set up right after inflation, so the host's reason for connection is read at
        // view creation time.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wizard_step, container, false);
        setupViewForReason();
        return mBinding.getRoot();
    }

    @Override
    public void tryResume(boolean previous) {
        // Only the full flow gets the menu, and only when previous is true. A null reason also
        // returns here because null is not FULL, even though setupViewForReason shows the full
        // layout for it.
        if (!previous || mCallbacks.getReasonForConnection() != RxBleDiscoveryManager.ReasonForConnection.FULL)
            return;

        // Allow access to the advanced setup options through the menu
        mCallbacks.inflateMenu(R.menu.eb_setup_menu);
        // Only the factory reset item is handled: it restarts the flow at the Bluetooth intro page
        // for a factory reset. Other items return false and are left unhandled.
        mCallbacks.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.factory_reset) {
                mCallbacks.swapFlow(RxBleDiscoveryManager.ReasonForConnection.FACTORY_RESET, Page.BLUETOOTH_INTRO);
                return true;
            }

            return false;
        });
    }

    private void setupViewForReason() {
        RxBleDiscoveryManager.ReasonForConnection reason;

        // A null reason falls back to FULL. Switching on a null enum would throw
        // NullPointerException.
        if (mCallbacks.getReasonForConnection() == null) {
            reason = RxBleDiscoveryManager.ReasonForConnection.FULL;
        } else {
            reason = mCallbacks.getReasonForConnection();
        }

        switch (reason) {
            // The full and scanner flows share the pairing layout. They are the only cases that
            // show the secondary action for other setup options.
            case FULL:
            case SCANNER: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_bluetooth_pairing);
                mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_pair_title);
                mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_pair_summary);
                mBinding.actionButton.setText(R.string.eb_binding_button_start_scanning);
                mBinding.delegateAction.setText(R.string.eb_binding_button_other_setup_options);
                mBinding.delegateAction.setVisibility(View.VISIBLE);
                mBinding.delegateAction.setOnClickListener(view -> mBleCallbacks.showAlternateSetupOptions());
                break;
            }
            case WIFI: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_bluetooth_pairing);
                mBinding.stepTitle.setText(R.string.eb_binding_bluetooth_locate_title);
                mBinding.stepSummary.setText(R.string.eb_binding_bluetooth_intro_wifi_summary);
                mBinding.actionButton.setText(R.string.eb_binding_button_start_scanning);
                mBinding.delegateAction.setVisibility(View.GONE);
                break;
            }
            case FACTORY_RESET: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_factory_reset);
                mBinding.stepTitle.setText(R.string.eb_binding_reset_factory_intro_title);
                mBinding.stepSummary.setText(R.string.eb_binding_reset_factory_intro_summary);
                // Each reset flow fills the button's format string with its reset name, for
                // example "Factory Reset".
                mBinding.actionButton.setText(
                        String.format(Locale.getDefault(), getString(R.string.eb_binding_button_begin_reset), "Factory Reset")
                );
                mBinding.delegateAction.setVisibility(View.GONE);
                break;
            }
            case IDENTITY_RESET: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_factory_reset);
                mBinding.stepTitle.setText(R.string.eb_binding_reset_identity_intro_title);
                mBinding.stepSummary.setText(R.string.eb_binding_reset_identity_intro_summary);
                mBinding.actionButton.setText(
                        String.format(Locale.getDefault(), getString(R.string.eb_binding_button_begin_reset), "Identity Reset")
                );
                mBinding.delegateAction.setVisibility(View.GONE);
                break;
            }
            case HISTORY_RESET: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_factory_reset);
                mBinding.stepTitle.setText(R.string.eb_binding_reset_history_intro_title);
                mBinding.stepSummary.setText(R.string.eb_binding_reset_history_intro_summary);
                mBinding.actionButton.setText(
                        String.format(Locale.getDefault(), getString(R.string.eb_binding_button_begin_reset), "History Reset")
                );
                mBinding.delegateAction.setVisibility(View.GONE);
                break;
            }
            case ZWAVE_RESET: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_factory_reset);
                mBinding.stepTitle.setText(R.string.eb_binding_reset_zwave_intro_title);
                mBinding.stepSummary.setText(R.string.eb_binding_reset_zwave_intro_summary);
                mBinding.actionButton.setText(
                        String.format(Locale.getDefault(), getString(R.string.eb_binding_button_begin_reset), "Z-Wave Network Reset")
                );
                mBinding.delegateAction.setVisibility(View.GONE);
                break;
            }
            case ZIGBEE_RESET: {
                mBinding.fullImage.setImageResource(R.drawable.ic_eb_factory_reset);
                mBinding.stepTitle.setText(R.string.eb_binding_reset_zigbee_intro_title);
                mBinding.stepSummary.setText(R.string.eb_binding_reset_zigbee_intro_summary);
                mBinding.actionButton.setText(
                        String.format(Locale.getDefault(), getString(R.string.eb_binding_button_begin_reset), "Smart Meter Bind Reset")
                );
                mBinding.delegateAction.setVisibility(View.GONE);
                break;
            }
            // finish runs during view creation, before the view is returned. Execution then leaves
            // the switch, and the button listener below is still attached.
            default: {
                // This flow does not require Bluetooth - skip the intro screen
                Log.e(LOG_TAG, "reason (" + reason + ") for set up does not require BLE. Skipping intro....");
                finish();
            }
        }

        // Every reason uses the same action: leave this page.
        mBinding.actionButton.setOnClickListener(view -> finish());
    }

    /**
     * Passes -1 to inflateMenu and removes the menu listener set in tryResume before advancing.
     */
    private void finish() {
        mCallbacks.inflateMenu(-1);
        mCallbacks.setOnMenuItemClickListener(null);
        mCallbacks.onNext();
    }

}
