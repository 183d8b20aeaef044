/*
 * Wraps the manager's instant-demand callback as an Observable of pairs, one per callback.
 * Subscribing hands a new listener to setInstantDemandListener. RxMqttManager.instantDemands
 * clears that slot before returning a new observable.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import androidx.core.util.Pair;

import com.dordavio.blueprint.commons.rx.DisposableSubscription;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits (timestamp, W) pairs. Registration uses setInstantDemandListener, and unsubscribing calls
 * removeInstantDemandListener with no argument, so removal is not tied to this listener.
 */
class InstantDemandObservable extends Observable<Pair<Long, Double>> {

    InstantDemandObservable(MqttManager manager) {
        super(subscriber -> manager.setInstantDemandListener(new Listener(subscriber, manager)));
    }

    private static class Listener extends DisposableSubscription implements MqttManager.InstantDemandListener {
        private final Subscriber<? super Pair<Long, Double>> observer;
        private final MqttManager manager;

        private Listener(Subscriber<? super Pair<Long, Double>> observer, MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
        }

        @Override
        public void onDemandUpdated(long timestamp, double kw) {
            if (!observer.isUnsubscribed()) {
                // The primitive timestamp and value are boxed into Long and Double to form the
                // pair.
                observer.onNext(new Pair<>(timestamp, kw));
            }
        }

        @Override
        protected void onUnsubscribe() {
            manager.removeInstantDemandListener();
        }
    }

}
