/*
 * Runnable that captures an OnColorChangeListener and three int values and, when run, hands all
 * four to a static Device method in the order they were given to lambdaFactory$.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnColorChangeListener;

final /* synthetic */ class Device$$Lambda$57 implements Runnable {
    private final OnColorChangeListener arg$1;
    /**
     * The ints are copied at creation, so later changes to the caller's variables do not alter
     * what run delivers.
     */
    private final int arg$2;
    private final int arg$3;
    private final int arg$4;

    private Device$$Lambda$57(OnColorChangeListener onColorChangeListener, int i, int i2, int i3) {
        this.arg$1 = onColorChangeListener;
        this.arg$2 = i;
        this.arg$3 = i2;
        this.arg$4 = i3;
    }

    public static Runnable lambdaFactory$(OnColorChangeListener onColorChangeListener, int i, int i2, int i3) {
        return new Device$$Lambda$57(onColorChangeListener, i, i2, i3);
    }

    @Override
    public void run() {
        Device._lambda$null$9(this.arg$1, this.arg$2, this.arg$3, this.arg$4);
    }
}
