package com.dordavio.mqtt.device.interfaces;

import android.support.v4.util.Pair;

import com.dordavio.mqtt.metering.MeterScale;

/**
 * The reading pairs a Double value with its MeterScale inside a Pair.
 */
public interface OnMeteringChangeListener {
    void onDemandChangeListener(Pair<Double, MeterScale> reading);
}
