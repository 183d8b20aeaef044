/*
 * Callbacks for four multilevel sensor readings. Each passes a double value along with the device
 * id and metadata.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;

public interface MultiLevelSensorChange {
    /**
     * Temperature, luminance and UV each pass an int scale next to the value.
     */
    void onAmbientTemperatureChanged(String deviceId, double value, int scale, DefaultHashMap<String, Object> metadata);
    void onLuminanceChanged(String deviceId, double value, int scale, DefaultHashMap<String, Object> metadata);
    /**
     * Humidity alone has no scale parameter.
     */
    void onHumidityChanged(String deviceId, double value, DefaultHashMap<String, Object> metadata);
    void onUvChanged(String deviceId, double value, int scale, DefaultHashMap<String, Object> metadata);
}
