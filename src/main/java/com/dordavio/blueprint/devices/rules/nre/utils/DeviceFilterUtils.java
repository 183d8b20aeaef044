/*
 * Marks which device entries in a picker list can be chosen for a rule feature, changing each
 * qualifying item in place. Every item of type 1 with a non-null device is first made available.
 * It is then made unavailable and unchecked if its device lacks what the first matching feature
 * code needs.
 */
package com.dordavio.blueprint.devices.rules.nre.utils;

import com.dordavio.blueprint.devices.rules.nre.adapters.DeviceListItem;
import com.dordavio.blueprint.mqttdevices.device.Device;

import java.util.List;

import java8.util.stream.StreamSupport;

public class DeviceFilterUtils {

    /**
     * Feature codes matched against the features list passed to filterDeviceListByFeature.
     */
    public static final int FEATURE_LIGHT_BRIGHTNESS = 0;
    public static final int FEATURE_LIGHT_COLOR = 1;
    public static final int FEATURE_THERMOSTAT_MODE_AUTO = 2;

    public static void filterDeviceListByFeature(List<DeviceListItem> deviceListItems, List<Integer> features) {
        StreamSupport.stream(deviceListItems)
                // only items of type 1 hold a device
                .filter(deviceListItem -> deviceListItem.getType() == 1)
                .forEachOrdered(deviceListItem -> {
                    Device device = deviceListItem.getDevice();
                    if (device != null) {
                        // Each item is reset to available first, so a state left by an earlier
                        // filter pass does not carry over; the checks below can only turn it off
                        // again.
                        DeviceFilterUtils.enable(deviceListItem);

                        // Only the first of brightness, color and thermostat auto found in
                        // features is applied, so passing [1, 0] filters by brightness alone.
                        if (features.contains(FEATURE_LIGHT_BRIGHTNESS)) {
                            if (!device.isMultiLevelSwitch() || device.isBinaryOnOff()) {
                                DeviceFilterUtils.disable(deviceListItem);
                            }
                        } else if (features.contains(FEATURE_LIGHT_COLOR)) {
                            if (!device.isColorChangeable() || device.isColorDisabledByForce()) {
                                DeviceFilterUtils.disable(deviceListItem);
                            }
                        } else if (features.contains(FEATURE_THERMOSTAT_MODE_AUTO)) {
                            if (device.isDordavioDevice()) {
                                DeviceFilterUtils.disable(deviceListItem);
                            }
                        }
                    }
                });
    }

    private static void enable(DeviceListItem deviceListItem) {
        deviceListItem.setAvailable(true);
    }

    private static void disable(DeviceListItem deviceListItem) {
        // Unchecking as well keeps an unavailable item from staying selected.
        deviceListItem.setAvailable(false);
        deviceListItem.setChecked(false);
    }
}
