/*
 * RxJava Action1 that takes each emitted Throwable and passes it, together with the Device
 * captured at creation, to a static Device method.
 */
package com.dordavio.mqtt.device;

import rx.functions.Action1;

final /* synthetic */ class Device$$Lambda$48 implements Action1 {
    private final Device arg$1;

    private Device$$Lambda$48(Device device) {
        this.arg$1 = device;
    }

    public static Action1 lambdaFactory$(Device device) {
        return new Device$$Lambda$48(device);
    }

    @Override
    public void call(Object obj) {
        Device._lambda$justUpdate$41(this.arg$1, (Throwable) obj);
    }
}
