/*
 * Callback that receives a multilevel switch's new level as an int, with the device id and
 * metadata.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface MultiLevelSwitchValueChange {
    void onMultiLevelSwitchValueChanged(String deviceId, int value, DefaultHashMap<String, Object> metadata);
}
