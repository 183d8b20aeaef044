package com.dordavio.blueprint.setup.device;

import android.os.Bundle;

import com.dordavio.blueprint.setup.SetupActivity;

import java.util.UUID;

/**
 * The activity to launch in order to set up any Device. Keeps the device UUID across
 * instance state changes.
 */
public abstract class DeviceSetupActivity extends SetupActivity implements DeviceSetupCallbacks {
	public static final String EXTRAS_DEVICE_WHOLE_HOME = "wholeHome";
	public static final String EXTRAS_BINDING_STAGE = "bindingStage";
	public static final String EXTRAS_DEVICE_ITEM = "deviceItem";
	public static final String EXTRAS_BUTTON_STATE = "buttonState";
	private static final String UUID_ARG = "uuid";

	private UUID mUuid;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The UUID is saved as text, and null is written when no device is set, so a restore also
		// clears it.
		outState.putString(UUID_ARG, mUuid == null ? null : mUuid.toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			String uuid = savedInstanceState.getString(UUID_ARG);
			// A missing or null entry leaves mUuid null; UUID.fromString throws on text that is
			// not a UUID.
			mUuid = uuid != null ? UUID.fromString(uuid) : null;
		}
	}

	/**
	 * Returns the pertinent UUID, can be null if not used.
	 *
	 * @return The UUID of the device being set up.
	 */
	@Override
	public UUID getUuid() {
		return mUuid!=null ? mUuid : null;
	}

	@Override
	public void setUuid(UUID uuid) {
		mUuid = uuid;
	}

}
