/*
 * Runnable that stores an OnErrorListener and calls its onTimeout each time it is run; the
 * listener is chosen once in lambdaFactory$ and stays fixed.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnErrorListener;

final /* synthetic */ class Device$$Lambda$52 implements Runnable {
    private final OnErrorListener arg$1;

    private Device$$Lambda$52(OnErrorListener onErrorListener) {
        this.arg$1 = onErrorListener;
    }

    public static Runnable lambdaFactory$(OnErrorListener onErrorListener) {
        return new Device$$Lambda$52(onErrorListener);
    }

    @Override
    public void run() {
        this.arg$1.onTimeout();
    }
}
