/*
 * Wraps the manager's generic message callback as an Observable of (topic, message) pairs. The
 * listener is registered and removed under the UUID given at construction, so removal goes by that
 * id rather than by listener instance. RxMqttManager.genericMessages clears anything held under
 * the id before building a new observable.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import androidx.core.util.Pair;

import com.dordavio.blueprint.commons.rx.DisposableSubscription;
import com.dordavio.blueprint.mqtt.device.interfaces.GenericMessageListener;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;
import rx.Subscriber;

class GenericMessageObservable extends Observable<Pair<String, MqttMessage>> {

    GenericMessageObservable(MqttManager manager, UUID uuid) {
        // Every subscription to this observable registers under the same uuid.
        super(subscriber -> manager.addGenericMessageListener(uuid, new Listener(subscriber, uuid, manager)));
    }

    private static class Listener extends DisposableSubscription implements GenericMessageListener {
        private final Subscriber<? super Pair<String, MqttMessage>> observer;
        private final MqttManager manager;
        private final UUID uuid;

        public Listener(Subscriber<? super Pair<String, MqttMessage>> observer, UUID uuid, MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
            this.uuid = uuid;
        }

        @Override
        protected void onUnsubscribe() {
            // Only the id is passed, so the manager is told which slot to clear, not which
            // listener instance.
            manager.removeGenericMessageListener(uuid);
        }

        @Override
        public void onMessageArrived(String topic, MqttMessage message) {
            if (!observer.isUnsubscribed()) {
                // Pair.create keeps the topic the message arrived on, because the listener is
                // keyed by id rather than by topic.
                observer.onNext(Pair.create(topic, message));
            }
        }
    }

}
