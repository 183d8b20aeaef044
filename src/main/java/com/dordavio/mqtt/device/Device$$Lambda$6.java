/*
 * RxJava Func1 kept as one shared stateless instance; lambdaFactory$ always returns it, and call
 * casts its input to Single and returns what a static Device method produces from it.
 */
package com.dordavio.mqtt.device;

import rx.Single;
import rx.functions.Func1;

final /* synthetic */ class Device$$Lambda$6 implements Func1 {
    private static final Device$$Lambda$6 instance = new Device$$Lambda$6();

    private Device$$Lambda$6() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Device._lambda$makeInterrogateCalls$3((Single) obj);
    }
}
