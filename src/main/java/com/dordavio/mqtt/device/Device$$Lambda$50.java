/*
 * Runnable that calls onAck on the OnAckListener captured by lambdaFactory$; nothing is invoked at
 * creation, so the call happens wherever the Runnable is later executed.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnAckListener;

final /* synthetic */ class Device$$Lambda$50 implements Runnable {
    private final OnAckListener arg$1;

    private Device$$Lambda$50(OnAckListener onAckListener) {
        this.arg$1 = onAckListener;
    }

    public static Runnable lambdaFactory$(OnAckListener onAckListener) {
        return new Device$$Lambda$50(onAckListener);
    }

    @Override
    public void run() {
        this.arg$1.onAck();
    }
}
