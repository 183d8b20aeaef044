package com.dordavio.mqtt.device.interfaces;

import android.support.v4.util.Pair;

import com.dordavio.commonbits.util.KeyValueMap;
import com.dordavio.mqtt.metering.MeterScale;
import com.dordavio.mqtt.metering.MeterType;

/**
 * Demand and summation share one shape: the value, then the units as a Pair of MeterType and
 * MeterScale.
 */
public interface ElectricMetering {
    void onDemandChange(String nodeId, double value, Pair<MeterType, MeterScale> units, KeyValueMap<String, Object> options);
    void onSummationUpdated(String nodeId, double value, Pair<MeterType, MeterScale> units, KeyValueMap<String, Object> options);
}
