/*
 * Wraps the manager's online-status callbacks as an Observable of (OnlineStatus, Boolean) pairs,
 * passed on as received. Each subscription adds a separate listener with addOnlineStatusListener
 * and attaches it to the subscriber. Its unsubscribe hook then removes that same instance, leaving
 * listeners from other subscriptions registered.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import androidx.core.util.Pair;

import com.dordavio.blueprint.commons.rx.DisposableSubscription;
import com.dordavio.blueprint.mqtt.device.interfaces.DeviceStatusChange;
import com.dordavio.blueprint.mqtt.energybridge.OnlineStatus;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;

import rx.Observable;
import rx.Subscriber;

class DeviceStatusObservable extends Observable<Pair<OnlineStatus, Boolean>> {

    DeviceStatusObservable(MqttManager manager) {
        super(subscriber -> {
            Listener listener = new Listener(subscriber, manager);
            manager.addOnlineStatusListener(listener);
            // Attaching the listener is what lets the subscriber's unsubscribe reach onUnsubscribe
            // and deregister it.
            subscriber.add(listener);
        });
    }

    private static class Listener extends DisposableSubscription implements DeviceStatusChange {
        private final Subscriber<? super Pair<OnlineStatus, Boolean>> observer;
        private final MqttManager manager;

        private Listener(Subscriber<? super Pair<OnlineStatus, Boolean>> observer,
                          MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
        }

        @Override
        protected void onUnsubscribe() {
            manager.removeOnlineStatusListener(this);
        }

        @Override
        public void onStatusChanged(Pair<OnlineStatus, Boolean> status) {
            // Status changes that arrive after unsubscribing but before removal are not forwarded.
            if (!observer.isUnsubscribed()) {
                observer.onNext(status);
            }
        }
    }
}
