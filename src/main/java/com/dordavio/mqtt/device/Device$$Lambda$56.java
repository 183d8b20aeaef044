package com.dordavio.mqtt.device;

import android.support.v4.util.Pair;

import com.dordavio.mqtt.device.interfaces.OnMeteringChangeListener;

/**
 * Runnable that keeps a metering listener and a Pair value, and delivers them together when run.
 */
final /* synthetic */ class Device$$Lambda$56 implements Runnable {
    private final OnMeteringChangeListener arg$1;
    private final Pair arg$2;

    private Device$$Lambda$56(OnMeteringChangeListener onMeteringChangeListener, Pair pair) {
        this.arg$1 = onMeteringChangeListener;
        this.arg$2 = pair;
    }

    public static Runnable lambdaFactory$(OnMeteringChangeListener onMeteringChangeListener, Pair pair) {
        return new Device$$Lambda$56(onMeteringChangeListener, pair);
    }

    @Override
    public void run() {
        // Both arguments are the values captured at construction.
        Device._lambda$null$11(this.arg$1, this.arg$2);
    }
}
