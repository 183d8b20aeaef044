/*
 * Runnable that captures an OnStateChangeListener and a boolean and, when run, passes both to a
 * static Device method; the boolean is the value given to lambdaFactory$ and stays fixed for that
 * instance.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnStateChangeListener;

final /* synthetic */ class Device$$Lambda$60 implements Runnable {
    private final OnStateChangeListener arg$1;
    private final boolean arg$2;

    private Device$$Lambda$60(OnStateChangeListener onStateChangeListener, boolean z) {
        this.arg$1 = onStateChangeListener;
        this.arg$2 = z;
    }

    public static Runnable lambdaFactory$(OnStateChangeListener onStateChangeListener, boolean z) {
        return new Device$$Lambda$60(onStateChangeListener, z);
    }

    @Override
    public void run() {
        Device._lambda$null$4(this.arg$1, this.arg$2);
    }
}
