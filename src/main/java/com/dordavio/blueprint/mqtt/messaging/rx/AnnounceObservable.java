/*
 * Wraps the manager's announce callback as an Observable of raw JSON payloads. Each subscription
 * registers its own listener with the manager and attaches it to the subscriber. The listener's
 * onUnsubscribe hook then removes that same instance from the manager.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import com.dordavio.blueprint.commons.rx.DisposableSubscription;
import com.dordavio.blueprint.mqtt.device.interfaces.Announcement;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class AnnounceObservable extends Observable<JSONObject> {

    AnnounceObservable(MqttManager manager) {
        super(subscriber -> {
            Listener listener = new Listener(subscriber, manager);
            manager.addAnnounceListener(listener);
            // Attaching the listener lets the subscriber's unsubscribe reach onUnsubscribe, which
            // deregisters it from the manager.
            subscriber.add(listener);
        });
    }

    private static class Listener extends DisposableSubscription implements Announcement {

        private final Subscriber<? super JSONObject> observer;
        private final MqttManager manager;

        private Listener(Subscriber<? super JSONObject> observer, MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
        }

        @Override
        protected void onUnsubscribe() {
            manager.removeAnnounceListener(this);
        }

        @Override
        public void onAnnounce(JSONObject raw) {
            // Drops announcements that arrive after the subscriber has unsubscribed but before the
            // listener is removed.
            if (!observer.isUnsubscribed())
                observer.onNext(raw);
        }

    }

}
