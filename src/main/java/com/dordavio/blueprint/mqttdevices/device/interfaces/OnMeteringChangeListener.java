/*
 * Callback that receives demand as an androidx Pair of the Double value and its Scale, with no
 * MeterType.
 */
package com.dordavio.blueprint.mqttdevices.device.interfaces;

import androidx.core.util.Pair;

import com.dordavio.blueprint.mqtt.metering.Scale;

public interface OnMeteringChangeListener {
    void onDemandChangeListener(Pair<Double, Scale> demand);
}
