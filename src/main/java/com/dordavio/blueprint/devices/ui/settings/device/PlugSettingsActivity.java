/*
 * Settings screen for a plug that fills the base settings activity's hooks. It builds the about
 * and settings lists and attaches the plug to the live state icon, where a tap toggles it. Device
 * info is rewritten on each state change and, for plugs that can meter, on each metering change.
 * Clearing stored metering history, from a settings link or after a rename, is offered only when
 * Nucleus reports the endpoint and the plug can meter.
 */
package com.dordavio.blueprint.devices.ui.settings.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dordavio.blueprint.R;
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler;
import com.dordavio.blueprint.data.db.DatabaseManager;
import com.dordavio.blueprint.devices.model.Plug;
import com.dordavio.blueprint.devices.ui.settings.adapter.SettingsAdapter;
import com.dordavio.blueprint.devices.ui.settings.items.Item;
import com.dordavio.blueprint.extensions.Extensions;
import com.dordavio.blueprint.mqtt.nucleus.Nucleus;
import com.dordavio.blueprint.mqttdevices.device.LoadType;
import com.dordavio.blueprint.widget.button.DeviceStateButton;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class PlugSettingsActivity extends DeviceSettingsActivity implements DeviceStateButton.OnStateChangeListener
		, DeviceStateButton.OnMeteringChangeListener, SettingsAdapter.OnItemClickListener {

	@Override
	Plug getDevice() {
		// Unchecked cast: mDevice must hold a Plug, or a ClassCastException is thrown.
		return (Plug) mDevice;
	}

	@Override
	void setupAboutGroup() {
		mAbout = new ArrayList<Bundle>();
		super.setupAboutGroup();
	}

	@Override
	void setupSettingsGroup() {
		mSettings = new ArrayList<Bundle>();
		super.setupSettingsGroup();

		// Both conditions are needed, so a plug that cannot meter gets no clear-history link.
		if (Nucleus.hasClearEnergyMeteringEndpoint() && getDevice().canMeter()) {
			Bundle clearEnergyHistory = new Bundle();
			clearEnergyHistory.putInt("type", Item.LayoutType.LINK_TO_DIALOG.getTypeId());
			clearEnergyHistory.putString("title", getString(R.string.device_settings_clear_energy_usage_history_title));
			clearEnergyHistory.putInt("chevron_visibility", View.VISIBLE);
			mSettings.add(clearEnergyHistory);
		}
	}

	@Override
	void setupStateButton() {
		Plug plug = getDevice();
		mBinding.deviceIconStatic.setVisibility(View.GONE);
		mBinding.deviceStateIcon.setVisibility(View.VISIBLE);
		mBinding.deviceStateIcon.disableIconTint(true);
		mBinding.deviceStateIcon.attachDevice(plug);
		mBinding.deviceStateIcon.setOnClickListener((view) -> mBinding.deviceStateIcon.toggleState());
		mBinding.deviceStateIcon.setOnStateChangeListener(this);
		// Non-metering plugs get no metering listener, so only state changes refresh them.
		if (getDevice().canMeter()) {
			mBinding.deviceStateIcon.setOnMeteringChangeListener(this);
		}
		setupState();
	}

	@Override
	void setupState() {
		setInfoForDevice();
	}

	@Override
	void onDeviceRenamed() {
		// Uses the same two checks as the settings link, so both entry points appear together.
		if (Nucleus.hasClearEnergyMeteringEndpoint() && getDevice().canMeter()) {
			showClearMeteringDialog(true);
		}
	}

	@Override
	public void onInterfaceUpdated() {
		// no implementation needed
	}

	@Override
	public void onStateChanged() {
		setupState();
	}

	@Override
	public void onMeteringChange() {
		setupState();
	}

	@Override
	public boolean onSpinnerItemSelected(Bundle setting, int position) {
		String itemText = setting.getString("title");
		// The base handler always runs first, whatever the title.
		boolean superVal = super.onSpinnerItemSelected(setting, position);

		if (itemText != null && itemText.equals(getString(R.string.device_settings_plugged_in))) {
			// The position indexes LoadType.sort(), so the spinner's entries must be in that
			// order. True is returned even if the base returned false.
			updatePluggedInDevice(LoadType.sort().get(position));
			superVal = true;
		}

		return superVal;
	}

	@Override
	public boolean onSettingClicked(Bundle setting) {
		boolean handled = false;

		// An unknown type id yields null here and falls through to the base handler.
		Item.LayoutType layoutType = Item.LayoutType.byId(setting.getInt("type"));
		if (layoutType != null) {
			switch (layoutType) {
				case LINK_TO_DIALOG:
					String settingTitle = setting.getString("title");
					if (settingTitle != null && settingTitle.equals(getString(R.string.device_settings_clear_energy_usage_history_title))) {
						showClearMeteringDialog(false);
						handled = true;
					}
					break;
			}
		}

		// Short-circuits: when the clear-history link was handled, the base handler is not called.
		// Every other setting goes to super.
		return handled || super.onSettingClicked(setting);
	}

	private void showClearMeteringDialog(boolean forRename) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert);
		// forRename chooses the rename title and summary; otherwise the dialog uses the
		// clear-history title and message.
		int message = forRename ? R.string.clear_metering_rename_dialog_summary : R.string.clear_metering_history_dialog_message;
		builder.setTitle(forRename ? R.string.clear_metering_rename_dialog_title : R.string.clear_metering_dialog_clear_history);
		builder.setMessage(message);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(R.string.clear_metering_dialog_clear_history, (dialog, which) -> {
			// Work runs on the background scheduler and results are observed on the main thread,
			// where the toasts are shown. An error prints its stack trace, then shows the failure
			// toast.
			DatabaseManager.clearMeteringForDevice(getDevice().getUuid())
					.subscribeOn(BackgroundScheduler.instance())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(o -> Toast.makeText(this, R.string.clear_metering_history_cleared, Toast.LENGTH_LONG).show(), throwable -> {
						throwable.printStackTrace();
						Toast.makeText(this, R.string.clear_metering_history_clear_failed, Toast.LENGTH_LONG).show();
					});
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// Applied after show(), once the dialog's buttons exist.
		Extensions.alertDialogButtonsToSpec(dialog);
	}
}
