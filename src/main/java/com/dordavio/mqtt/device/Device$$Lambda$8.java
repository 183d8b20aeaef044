/*
 * Shared stateless Predicate that accepts only non-null OnStateChangeListener values, for
 * filtering a stream of listeners; a non-null object of another type throws ClassCastException in
 * test.
 */
package com.dordavio.mqtt.device;

import com.dordavio.mqtt.device.interfaces.OnStateChangeListener;

import java8.util.Objects;
import java8.util.function.Predicate;

final /* synthetic */ class Device$$Lambda$8 implements Predicate {
    private static final Device$$Lambda$8 instance = new Device$$Lambda$8();

    private Device$$Lambda$8() {
    }

    public static Predicate lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean test(Object obj) {
        return Objects.nonNull((OnStateChangeListener) obj);
    }
}
