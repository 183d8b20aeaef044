/*
 * Shared stateless RxJava Func1 that treats its input as a List of Completables and merges them
 * into one Completable; an empty list gives a Completable that completes at once.
 */
package com.dordavio.mqtt.device;

import java.util.List;

import rx.Completable;
import rx.functions.Func1;

final /* synthetic */ class Device$$Lambda$7 implements Func1 {
    private static final Device$$Lambda$7 instance = new Device$$Lambda$7();

    private Device$$Lambda$7() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return Completable.merge((Iterable) (List) obj);
    }
}
