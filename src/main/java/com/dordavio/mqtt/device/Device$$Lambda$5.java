/*
 * RxJava Action1 that forwards each received Throwable, along with the Device captured by
 * lambdaFactory$, to a static Device method.
 */
package com.dordavio.mqtt.device;

import rx.functions.Action1;

final /* synthetic */ class Device$$Lambda$5 implements Action1 {
    private final Device arg$1;

    private Device$$Lambda$5(Device device) {
        this.arg$1 = device;
    }

    public static Action1 lambdaFactory$(Device device) {
        return new Device$$Lambda$5(device);
    }

    @Override
    public void call(Object obj) {
        Device._lambda$makeInterrogateCalls$2(this.arg$1, (Throwable) obj);
    }
}
