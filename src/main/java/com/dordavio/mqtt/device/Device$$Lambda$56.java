package com.dordavio.mqtt.device;

import android.support.v4.util.j;

import com.dordavio.mqtt.device.interfaces.OnMeteringChangeListener;

/**
 * Runnable that keeps a metering listener and a j value, and delivers them together when run.
 */
final /* synthetic */ class Device$$Lambda$56 implements Runnable {
    private final OnMeteringChangeListener arg$1;
    private final j arg$2;

    private Device$$Lambda$56(OnMeteringChangeListener onMeteringChangeListener, j jVar) {
        this.arg$1 = onMeteringChangeListener;
        this.arg$2 = jVar;
    }

    public static Runnable lambdaFactory$(OnMeteringChangeListener onMeteringChangeListener, j jVar) {
        return new Device$$Lambda$56(onMeteringChangeListener, jVar);
    }

    @Override
    public void run() {
        // Both arguments are the values captured at construction.
        Device._lambda$null$11(this.arg$1, this.arg$2);
    }
}
