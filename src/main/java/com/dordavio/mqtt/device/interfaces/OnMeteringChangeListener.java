package com.dordavio.mqtt.device.interfaces;

import android.support.v4.util.j;

import com.dordavio.mqtt.metering.MeterScale;

/**
 * The reading pairs a Double value with its MeterScale inside a j.
 */
public interface OnMeteringChangeListener {
    void onDemandChangeListener(j<Double, MeterScale> reading);
}
