/*
 * Callback contract that receives a device's new basic value as an int, together with its metadata
 * map.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface BasicValueChange {
    void onBasicValueChanged(String deviceId, int value, DefaultHashMap<String, Object> metadata);
}
