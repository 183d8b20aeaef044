/*
 * Two metering callbacks, demand and summation. Each carries a double reading, the device id,
 * metadata, and a Pair that names the MeterType and Scale of the reading.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import androidx.core.util.Pair;

import com.dordavio.blueprint.commons.utils.DefaultHashMap;
import com.dordavio.blueprint.mqtt.metering.MeterType;
import com.dordavio.blueprint.mqtt.metering.Scale;

public interface ElectricMetering {
    /**
     * The Pair is androidx.core.util.Pair. Its first element is the MeterType and its second is
     * the Scale.
     */
    void onDemandChange(String deviceId, double demand, Pair<MeterType, Scale> meterTypeScale, DefaultHashMap<String, Object> metadata);
    void onSummationUpdated(String deviceId, double summed, Pair<MeterType, Scale> meterTypeScale, DefaultHashMap<String, Object> metadata);
}
