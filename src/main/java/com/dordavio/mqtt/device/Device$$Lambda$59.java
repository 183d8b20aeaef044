/*
 * Runnable that captures an OnBrightnessChangeListener and one int and passes both to a static
 * Device method when run; the int is copied at creation, so the delivered value is the one given
 * to lambdaFactory$.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnBrightnessChangeListener;

final /* synthetic */ class Device$$Lambda$59 implements Runnable {
    private final OnBrightnessChangeListener arg$1;
    private final int arg$2;

    private Device$$Lambda$59(OnBrightnessChangeListener onBrightnessChangeListener, int i) {
        this.arg$1 = onBrightnessChangeListener;
        this.arg$2 = i;
    }

    public static Runnable lambdaFactory$(OnBrightnessChangeListener onBrightnessChangeListener, int i) {
        return new Device$$Lambda$59(onBrightnessChangeListener, i);
    }

    @Override
    public void run() {
        Device._lambda$null$6(this.arg$1, this.arg$2);
    }
}
