/*
 * Runnable that stores an OnErrorListener and calls its onTransmissionError each time it is run;
 * the listener is chosen once in lambdaFactory$ and stays fixed.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnErrorListener;

final /* synthetic */ class Device$$Lambda$53 implements Runnable {
    private final OnErrorListener arg$1;

    private Device$$Lambda$53(OnErrorListener onErrorListener) {
        this.arg$1 = onErrorListener;
    }

    public static Runnable lambdaFactory$(OnErrorListener onErrorListener) {
        return new Device$$Lambda$53(onErrorListener);
    }

    @Override
    public void run() {
        this.arg$1.onTransmissionError();
    }
}
