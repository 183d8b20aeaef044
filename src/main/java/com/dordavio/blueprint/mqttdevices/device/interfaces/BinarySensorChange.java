/*
 * Callback for a binary sensor reading, delivered as an int with the device id and metadata.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface BinarySensorChange {
    void onSensorChange(String deviceId, int value, DefaultHashMap<String, Object> metadata);
}
