/*
 * java8 Consumer that captures a Device and a boolean and, for each OnStateChangeListener it
 * accepts, calls a static Device method with all three, so one state value can be sent to many
 * listeners in turn.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnStateChangeListener;

import java8.util.function.Consumer;

final /* synthetic */ class Device$$Lambda$9 implements Consumer {
    private final Device arg$1;
    private final boolean arg$2;

    private Device$$Lambda$9(Device device, boolean z) {
        this.arg$1 = device;
        this.arg$2 = z;
    }

    public static Consumer lambdaFactory$(Device device, boolean z) {
        return new Device$$Lambda$9(device, z);
    }

    @Override
    public void accept(Object obj) {
        Device._lambda$updateStateChangeListeners$5(this.arg$1, this.arg$2, (OnStateChangeListener) obj);
    }
}
