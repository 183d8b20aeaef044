/*
 * Runnable that stores an OnDeviceRefreshedListener and calls its onRefreshed each time it is run;
 * each lambdaFactory$ call makes a new instance, so every instance keeps its own listener.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnDeviceRefreshedListener;

final /* synthetic */ class Device$$Lambda$58 implements Runnable {
    private final OnDeviceRefreshedListener arg$1;

    private Device$$Lambda$58(OnDeviceRefreshedListener onDeviceRefreshedListener) {
        this.arg$1 = onDeviceRefreshedListener;
    }

    public static Runnable lambdaFactory$(OnDeviceRefreshedListener onDeviceRefreshedListener) {
        return new Device$$Lambda$58(onDeviceRefreshedListener);
    }

    @Override
    public void run() {
        this.arg$1.onRefreshed();
    }
}
