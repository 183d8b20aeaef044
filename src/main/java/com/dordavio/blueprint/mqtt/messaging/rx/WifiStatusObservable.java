/*
 * Wraps the manager's Wi-Fi status callbacks as an Observable of WifiStatus. It completes after
 * passing on a status whose WPA state is WPA_COMPLETED. Each subscription adds its own listener
 * and attaches it to the subscriber, so unsubscribing removes that same instance from the manager.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import com.dordavio.blueprint.commons.rx.DisposableSubscription;
import com.dordavio.blueprint.mqtt.device.interfaces.WifiStatusChange;
import com.dordavio.blueprint.mqtt.energybridge.WifiStatus;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;

import rx.Observable;
import rx.Subscriber;

class WifiStatusObservable extends Observable<WifiStatus> {

    WifiStatusObservable(MqttManager manager) {
        super(subscriber -> {
            Listener listener = new Listener(subscriber, manager);
            manager.addWifiStatusListener(listener);
            // Attaching the listener lets the subscriber's unsubscribe reach onUnsubscribe and
            // deregister it.
            subscriber.add(listener);
        });
    }

    private static class Listener extends DisposableSubscription implements WifiStatusChange {
        private final Subscriber<? super WifiStatus> observer;
        private final MqttManager manager;

        private Listener(Subscriber<? super WifiStatus> observer, MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
        }

        @Override
        protected void onUnsubscribe() {
            manager.removeWifiStatusListener(this);
        }

        @Override
        public void onStatusChanged(WifiStatus status) {
            if (!observer.isUnsubscribed()) {
                // The completing status is emitted before onCompleted, so subscribers still
                // receive the final WPA_COMPLETED value.
                observer.onNext(status);
                // The stream ends once the connection is completed
                if (status.getWpaState() == WifiStatus.WpaState.WPA_COMPLETED)
                    observer.onCompleted();
            }
        }
    }

}
