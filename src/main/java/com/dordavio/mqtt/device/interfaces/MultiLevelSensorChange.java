/*
 * Multilevel sensor callbacks, one per reading kind; temperature, luminance and UV pass a double
 * value with int units.
 */
package com.dordavio.mqtt.device.interfaces;

import com.dordavio.commonbits.util.KeyValueMap;

public interface MultiLevelSensorChange {
    void onAmbientTemperatureChanged(String nodeId, double value, int units, KeyValueMap<String, Object> options);
    /**
     * Humidity takes no units argument, unlike the other three readings.
     */
    void onHumidityChanged(String nodeId, double value, KeyValueMap<String, Object> options);
    void onLuminanceChanged(String nodeId, double value, int units, KeyValueMap<String, Object> options);
    void onUvChanged(String nodeId, double value, int units, KeyValueMap<String, Object> options);
}
