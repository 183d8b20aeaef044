/*
 * Wraps the manager's broker-connected callback as a Single that succeeds with the callback's
 * message. Subscribing passes a new listener to setOnBrokerConnectedListener. The listener's
 * unsubscribe hook calls removeEnergyBridgeNetworkListener, and as a MainThreadSubscription it
 * runs that hook on the Android main thread.
 */
package com.dordavio.blueprint.mqtt.messaging.rx;

import com.dordavio.blueprint.mqtt.device.interfaces.OnBrokerConnectedListener;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.MainThreadSubscription;

class BrokerConnectionObservable extends Single<String> {

    BrokerConnectionObservable(MqttManager manager) {
        // The cast picks the Single.OnSubscribe form for the lambda, because the RxJava 1 Single
        // constructor also accepts an Observable.OnSubscribe.
        super((Single.OnSubscribe<String>) subscriber ->
                manager.setOnBrokerConnectedListener(new Listener(subscriber, manager)));
    }

    private static class Listener extends MainThreadSubscription implements OnBrokerConnectedListener {
        private final SingleSubscriber<? super String> observer;
        private final MqttManager manager;

        private Listener(SingleSubscriber<? super String> observer, MqttManager manager) {
            this.observer = observer;
            this.manager = manager;
        }

        @Override
        public void onBrokerConnected(String message) {
            if (!observer.isUnsubscribed()) {
                // A Single delivers one value, so onSuccess also ends the stream.
                observer.onSuccess(message);
            }
        }

        @Override
        protected void onUnsubscribe() {
            manager.removeEnergyBridgeNetworkListener();
        }
    }

}
