/*
 * Callback that receives a binary switch's new value as a plain int, plus metadata, for one
 * device.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface BinarySwitchValueChange {
    void onBinaryValueChanged(String deviceId, int value, DefaultHashMap<String, Object> metadata);
}
