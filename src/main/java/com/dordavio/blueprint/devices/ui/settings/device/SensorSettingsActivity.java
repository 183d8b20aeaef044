/*
 * Settings screen for a sensor that keeps the base lists unchanged and attaches the sensor to the
 * live state icon, setting no tap action on it. The device info is rewritten on each state change.
 */
package com.dordavio.blueprint.devices.ui.settings.device;

import android.view.View;

import com.dordavio.blueprint.devices.model.Sensor;
import com.dordavio.blueprint.widget.button.DeviceStateButton;

import java.util.ArrayList;

public class SensorSettingsActivity extends DeviceSettingsActivity implements DeviceStateButton.OnStateChangeListener, Sensor.OnMultiLevelSensorChangeListener {

	@Override
	Sensor getDevice() {
		// Unchecked cast: mDevice must hold a Sensor, or a ClassCastException is thrown.
		return (Sensor) mDevice;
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
		Sensor sensor = getDevice();
		mBinding.deviceIconStatic.setVisibility(View.GONE);
		mBinding.deviceStateIcon.setVisibility(View.VISIBLE);
		mBinding.deviceStateIcon.disableIconTint(true);
		mBinding.deviceStateIcon.attachDevice(sensor);
		// This method sets no click listener, so the screen offers no way to toggle the sensor
		// from the icon.
		mBinding.deviceStateIcon.setOnStateChangeListener(this);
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
		// no implementation needed
	}

	@Override
	public void onStateChanged() {
		setupState();
	}

	/**
	 * The four reading callbacks are empty, so humidity, temperature, luminance and UV changes do
	 * not refresh this screen.
	 */
	@Override
	public void onHumidityChanged(double humidity) {
	}

	@Override
	public void onAmbientTemperatureChanged(double celsius) {
	}

	@Override
	public void onLuminanceChanged(double luminance) {
	}

	@Override
	public void onUvChanged(double uv) {
	}
}
