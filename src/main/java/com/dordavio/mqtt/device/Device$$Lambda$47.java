/*
 * Adapts a Device handler to RxJava's Action1: each value given to call is cast to
 * MqttRequests.Response2 and passed, with the captured Device, to a static Device method.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.rx.MqttRequests;

import rx.functions.Action1;

final /* synthetic */ class Device$$Lambda$47 implements Action1 {
    private final Device arg$1;

    private Device$$Lambda$47(Device device) {
        this.arg$1 = device;
    }

    public static Action1 lambdaFactory$(Device device) {
        return new Device$$Lambda$47(device);
    }

    @Override
    public void call(Object obj) {
        Device._lambda$update$40(this.arg$1, (MqttRequests.Response2) obj);
    }
}
