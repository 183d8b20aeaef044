/*
 * Runnable that keeps one OnDeviceConfigUpdatedListener and invokes its onConfigUpdated whenever
 * run is called; each lambdaFactory$ call builds a fresh instance, so instances never share a
 * listener.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnDeviceConfigUpdatedListener;

final /* synthetic */ class Device$$Lambda$61 implements Runnable {
    private final OnDeviceConfigUpdatedListener arg$1;

    private Device$$Lambda$61(OnDeviceConfigUpdatedListener onDeviceConfigUpdatedListener) {
        this.arg$1 = onDeviceConfigUpdatedListener;
    }

    public static Runnable lambdaFactory$(OnDeviceConfigUpdatedListener onDeviceConfigUpdatedListener) {
        return new Device$$Lambda$61(onDeviceConfigUpdatedListener);
    }

    @Override
    public void run() {
        this.arg$1.onConfigUpdated();
    }
}
