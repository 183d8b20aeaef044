/*
 * Wraps the manager's Zigbee diagnostics callback as an Observable of Diagnostics reports.
 * Subscribing passes a new listener to setZigbeeDiagnosticsListener. The unsubscribe hook clears
 * that slot without naming the listener, and RxMqttManager also clears it before building each
 * observable.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import com.dordavio.blueprint.commons.rx.DisposableSubscription;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.zigbee.Diagnostics;
import com.dordavio.blueprint.mqtt.zigbee.interfaces.ZigBeeDiagnosticsListener;

import rx.Observable;
import rx.Subscriber;

class ZigbeeDiagnosticsObservable extends Observable<Diagnostics> {

    ZigbeeDiagnosticsObservable(MqttManager manager) {
        super(subscriber -> manager.setZigbeeDiagnosticsListener(new Listener(subscriber, manager)));
    }

    private static class Listener extends DisposableSubscription implements ZigBeeDiagnosticsListener {
        private final Subscriber<? super Diagnostics> observer;
        private final MqttManager manager;

        private Listener(Subscriber<? super Diagnostics> observer, MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
        }

        @Override
        public void onDiagnosticsReceived(Diagnostics diagnostics) {
            if (!observer.isUnsubscribed()) {
                // Reports that arrive after unsubscribing but before the slot is cleared are
                // dropped.
                observer.onNext(diagnostics);
            }
        }

        @Override
        protected void onUnsubscribe() {
            manager.removeZigbeeDiagnosticsListener();
        }
    }
}
