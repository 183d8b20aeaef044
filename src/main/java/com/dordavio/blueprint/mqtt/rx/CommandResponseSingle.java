/*
 * Wraps one MQTT command as an RxJava Single: subscribing wires one listener for both responses
 * and errors, then sends the command on the given topic. The listener turns a reply into
 * onSuccess, or into onError with an MqttCommandFailedException, and may show a toast when the
 * shared MqttManager allows it. Every callback finishes the command whether or not anyone is still
 * subscribed, and unsubscribing finishes it too, so the command is released however the exchange
 * ends.
 */
package com.dordavio.blueprint.mqtt.rx;

import com.dordavio.blueprint.mqtt.messaging.MqttCommand;
import com.dordavio.blueprint.mqtt.messaging.MqttManager;
import com.dordavio.blueprint.mqtt.util.MqttUtil;
import com.dordavio.blueprint.toaster.Toaster;

import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.MainThreadSubscription;

class CommandResponseSingle extends Single<RxMqtt.Response> {
    CommandResponseSingle(String topic, MqttCommand command) {
        super((SingleSubscriber<? super RxMqtt.Response> subscriber) -> {
            Listener listener = new Listener(subscriber, command);
            // Ties the listener to the subscription, so unsubscribing runs onUnsubscribe and
            // finishes the command.
            subscriber.add(listener);
            // Both listeners are registered before transact so that a reply arriving quickly still
            // finds them.
            command.onResponse(listener);
            command.onError(listener);
            command.transact(topic);
        });
    }

    /**
     * One object acts as response listener, error listener and subscription, so replies and
     * cancellation meet in one place; as a MainThreadSubscription its onUnsubscribe runs on the
     * Android main thread.
     */
    private static class Listener
            extends MainThreadSubscription
            implements MqttCommand.CommandResponseListener, MqttCommand.CommandErrorListener {
        private SingleSubscriber<? super RxMqtt.Response> observer;
        private MqttCommand command;

        public Listener(SingleSubscriber<? super RxMqtt.Response> observer, MqttCommand command) {
            this.observer = observer;
            this.command = command;
        }

        @Override
        public void onResponse(String topic, JSONObject response) {
            // Delivers only to a live subscriber; the command is finished below either way.
            if (!observer.isUnsubscribed()) {
                // A queued tx_status still counts as success; the toast only reports the queuing,
                // and optString's empty default keeps a missing status from matching.
                observer.onSuccess(new RxMqtt.Response(topic, response));
                // Show a toast for queued command?
                if (MqttManager.sharedManager().shouldToastErrors() &&
                            response.optString("tx_status","").equalsIgnoreCase("queued")) {
                    String simpleTopic = MqttUtil.getResponseErrorSuffix(topic);
                    // No toast when the topic yields no short suffix.
                    if (simpleTopic != null)
                        Toaster.toast("topic:" + simpleTopic + "\n\n" + "Command QUEUED");
                }
            }
            command.finish();
        }

        @Override
        public void onResponse(String topic, byte[] payload) {
            if (!observer.isUnsubscribed()) {
                observer.onSuccess(new RxMqtt.Response(topic, payload));
            }
            command.finish();
        }

        @Override
        public void onError(String topic, String reason) {
            if (!observer.isUnsubscribed()) {
                observer.onError(new MqttCommandFailedException(topic, reason));
                // Show a toast to the user?
                if (MqttManager.sharedManager().shouldToastErrors()) {
                    String simpleTopic = MqttUtil.getResponseErrorSuffix(topic);
                    if (simpleTopic != null)
                        Toaster.toast("topic:" + simpleTopic + "\n\n" + "Encountered an error: " + reason);
                }
            }
            command.finish();
        }

        @Override
        public void onError(String topic, byte code) {
            // The byte code is shown in the toast as its decimal text.
            if (!observer.isUnsubscribed()) {
                observer.onError(new MqttCommandFailedException(topic, code));
                if (MqttManager.sharedManager().shouldToastErrors()) {
                    String simpleTopic = MqttUtil.getResponseErrorSuffix(topic);
                    if (simpleTopic != null)
                        Toaster.toast("topic:" + simpleTopic + "\n\n" + "Encountered an error: " + Byte.toString(code));
                }
            }
            command.finish();
        }

        @Override
        public void onError(String topic, JSONObject error) {
            if (!observer.isUnsubscribed()) {
                observer.onError(new MqttCommandFailedException(topic, error));
                if (MqttManager.sharedManager().shouldToastErrors()) {
                    String simpleTopic = MqttUtil.getResponseErrorSuffix(topic);
                    if (simpleTopic != null)
                        Toaster.toast("topic:" + simpleTopic + "\n\n" + "Encountered an error: " + error.toString());
                }
            }
            command.finish();
        }

        @Override
        protected void onUnsubscribe() {
            // Runs when the subscriber cancels; the command is finished here as well as in the
            // callbacks.
            command.finish();
        }
    }
}
