/*
 * Routes a device to its type-specific settings screen. onCreate reads a required device UUID
 * extra, setup resolves the device from the customer's selected site, and
 * setupModularConfiguration maps the device type to a settings activity, starts it and finishes
 * itself. When the device is missing or its type has no mapping, it shows a toast and closes
 * itself two seconds later.
 */
package com.dordavio.blueprint.devices.ui.config;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dordavio.blueprint.CustomerAwareActivity;
import com.dordavio.blueprint.devices.ui.settings.device.ClampSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.DoorLockSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.LightSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.PlugSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.SensorSettingsActivity;
import com.dordavio.blueprint.devices.ui.settings.device.ThermostatSettingsActivity;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DeviceConfigurationActivity extends CustomerAwareActivity {
    private static final String LOG_TAG = DeviceConfigurationActivity.class.getSimpleName();
    public static final String EXTRA_STATIC_TITLE = "static_title";
    public static final String EXTRA_DEVICE_UUID = "deviceUuid";
    public static final int REQUEST_SETTINGS = 1000;
    public static final int RESULT_EXCLUDED = 1900;

    /**
     * Set once in onCreate and forwarded to the chosen settings activity.
     */
    private UUID mDeviceUuid;
    /**
     * Null when the selected site has no device with mDeviceUuid, which takes the "Unable to find
     * device" branch.
     */
    private Device mDevice;

    // region ~*~*~ LIFECYCLE ~*~*~

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing UUID crash the activity instead of showing a message.
        if (extras == null) {
            throw new RuntimeException("Must provide Device for configuration");
        }
        if (extras.getSerializable(EXTRA_DEVICE_UUID) == null) {
            throw new RuntimeException("Must provide Device UUID");
        }
        // The cast assumes the extra is a UUID; any other Serializable throws ClassCastException.
        mDeviceUuid = (UUID) extras.getSerializable(EXTRA_DEVICE_UUID);
        setup();
    }
    // endregion

    // region ~*~*~ INITIALIZATION ~*~*~

    private void setup() {
        // Returns early, leaving mDevice null and starting no settings screen, when
        // isBeingDestroyed reports true.
        if (isBeingDestroyed()) {
            return;
        }
        mDevice = getCustomer().getSelectedSite().getDeviceWithUuid(mDeviceUuid);

        setupModularConfiguration();
    }

    private void setupModularConfiguration() {
        Intent intent = new Intent();
        // Determine which settings activity to use
        if (mDevice != null) {
            // Types without a case, via default, leave the intent's component unset.
            switch (mDevice.getType()) {
                case PLUG:
                    intent.setClass(this, PlugSettingsActivity.class);
                    break;
                case THERMOSTAT:
                    intent.setClass(this, ThermostatSettingsActivity.class);
                    break;
                case INDOOR_LIGHTING:
                case OUTDOOR_LIGHTING:
                    intent.setClass(this, LightSettingsActivity.class);
                    break;
                case OPENCLOSE:
                case WATER:
                case MOTION:
                case SMOKE:
                    intent.setClass(this, SensorSettingsActivity.class);
                    break;
                case DOOR_LOCK:
                    intent.setClass(this, DoorLockSettingsActivity.class);
                    break;
                case CLAMP:
                    intent.setClass(this, ClampSettingsActivity.class);
                    break;
                default:
                    break;
            }

            // The component is set only by one of the setClass calls, so null here means the type
            // is unmapped.
            if (intent.getComponent() != null) {
                // Forwarded as a String under "device_uuid", not as the UUID object under
                // EXTRA_DEVICE_UUID.
                intent.putExtra("device_uuid", mDeviceUuid.toString());
                startActivity(intent);
                // Finishing removes this routing screen, so Back from the settings screen skips
                // it.
                finish();
            } else {
                Toast.makeText(this, "Device type not handled", Toast.LENGTH_SHORT).show();
                // The delay keeps the activity open while the toast shows; the timer emits off the
                // main thread, so observeOn moves finish() back onto it.
                Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                aLong -> finish(),
                                Throwable::printStackTrace
                        );
            }
        } else {
            // Same delayed close as for an unmapped type.
            Toast.makeText(this, "Unable to find device for UUID", Toast.LENGTH_SHORT).show();
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            aLong -> finish(),
                            Throwable::printStackTrace
                    );
        }
    }
    // endregion
}
