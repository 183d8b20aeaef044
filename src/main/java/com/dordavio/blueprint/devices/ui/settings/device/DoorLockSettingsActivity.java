/*
 * Settings screen for a door lock that keeps the base lists unchanged and attaches the lock to the
 * live state icon. A tap toggles the lock, and each state change or interface update rewrites the
 * device info.
 */
package com.dordavio.blueprint.devices.ui.settings.device;

import android.view.View;

import com.dordavio.blueprint.devices.model.DoorLock;
import com.dordavio.blueprint.widget.button.DeviceStateButton;

import java.util.ArrayList;

public class DoorLockSettingsActivity extends DeviceSettingsActivity implements DeviceStateButton.OnStateChangeListener {

	@Override
	DoorLock getDevice() {
		// Unchecked cast: mDevice must hold a DoorLock, or a ClassCastException is thrown.
		return (DoorLock) mDevice;
	}

	@Override
	void setupAboutGroup() {
		mAbout = new ArrayList<>();
		super.setupAboutGroup();
	}

	@Override
	void setupSettingsGroup() {
		mSettings = new ArrayList<>();
		super.setupSettingsGroup();
	}

	@Override
	void setupStateButton() {
		DoorLock doorLock = getDevice();
		mBinding.deviceIconStatic.setVisibility(View.GONE);
		mBinding.deviceStateIcon.setVisibility(View.VISIBLE);
		mBinding.deviceStateIcon.disableIconTint(true);
		mBinding.deviceStateIcon.attachDevice(doorLock);
		mBinding.deviceStateIcon.setOnStateChangeListener(this);
		// A tap calls the icon's own toggleState.
		mBinding.deviceStateIcon.setOnClickListener((view) -> mBinding.deviceStateIcon.toggleState());
		setupState();
	}

	@Override
	void setupState() {
		setInfoForDevice();
	}

	@Override
	void onDeviceRenamed() {
		// no implementation needed
	}

	@Override
	public void onInterfaceUpdated() {
		// Refreshes the same device info that setupState writes.
		setInfoForDevice();
	}

	@Override
	public void onStateChanged() {
		setupState();
	}
}
