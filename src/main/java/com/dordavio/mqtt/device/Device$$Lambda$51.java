/*
 * Runnable that holds an OnErrorListener and a String captured by lambdaFactory$ and, when run,
 * passes both to a static Device method; the pair is fixed at creation and cannot be changed
 * afterwards.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnErrorListener;

final /* synthetic */ class Device$$Lambda$51 implements Runnable {
    private final OnErrorListener arg$1;
    private final String arg$2;

    private Device$$Lambda$51(OnErrorListener onErrorListener, String str) {
        this.arg$1 = onErrorListener;
        this.arg$2 = str;
    }

    public static Runnable lambdaFactory$(OnErrorListener onErrorListener, String str) {
        return new Device$$Lambda$51(onErrorListener, str);
    }

    @Override
    public void run() {
        Device._lambda$null$19(this.arg$1, this.arg$2);
    }
}
