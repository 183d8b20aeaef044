/*
 * Runnable that captures a Device and an OnRssiChangeListener through lambdaFactory$ and, when
 * run, hands both to a static Device method, so the work happens on whatever thread executes the
 * Runnable, not at creation.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnRssiChangeListener;

final /* synthetic */ class Device$$Lambda$54 implements Runnable {
    private final Device arg$1;
    private final OnRssiChangeListener arg$2;

    private Device$$Lambda$54(Device device, OnRssiChangeListener onRssiChangeListener) {
        this.arg$1 = device;
        this.arg$2 = onRssiChangeListener;
    }

    public static Runnable lambdaFactory$(Device device, OnRssiChangeListener onRssiChangeListener) {
        return new Device$$Lambda$54(device, onRssiChangeListener);
    }

    @Override
    public void run() {
        Device._lambda$null$15(this.arg$1, this.arg$2);
    }
}
