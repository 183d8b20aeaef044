/*
 * java8 Consumer that casts each accepted object to Map.Entry and hands it, with the captured
 * Device, to a static Device method; a non-entry argument throws ClassCastException.
 */
package com.dordavio.mqtt.device;

import java.util.Map;

import java8.util.function.Consumer;

final /* synthetic */ class Device$$Lambda$49 implements Consumer {
    private final Device arg$1;

    private Device$$Lambda$49(Device device) {
        this.arg$1 = device;
    }

    public static Consumer lambdaFactory$(Device device) {
        return new Device$$Lambda$49(device);
    }

    @Override
    public void accept(Object obj) {
        Device._lambda$parseState$42(this.arg$1, (Map.Entry) obj);
    }
}
