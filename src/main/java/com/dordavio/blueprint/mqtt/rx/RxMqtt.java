/*
 * Turns MQTT commands into RxJava streams. fromCommand and the getUpdateRequestSingle overloads go
 * through CommandResponseSingle, observe on the Android main thread and turn a
 * CancellationException into a success carrying only the topic. getUpdateRequestObservable instead
 * builds a fresh command for each subscriber and forwards every response as onNext, so it can emit
 * more than once. Response holds the topic plus either a JSON body or a raw payload.
 */
package com.dordavio.blueprint.mqtt.rx;

import com.dordavio.blueprint.mqtt.messaging.MqttCommand;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class RxMqtt {
    /**
     * Each subscription builds and sends its own command with the map under the options key;
     * errors arrive as a plain Throwable whose message is the reason, the code as decimal text, or
     * the JSON text. This lambda never calls onCompleted, so the stream ends only by error or
     * unsubscribe; blocking selects transactBlocking over transact.
     */
    public static Observable<Response> getUpdateRequestObservable(String topic, HashMap<String, Object> options,
                                                                  boolean blocking) {
        return Observable.create((Subscriber<? super Response> subscriber) -> {
            MqttCommand command = new MqttCommand(topic);
            command.param("options", options);
            command.onResponse(new MqttCommand.CommandResponseListener() {
                @Override
                public void onResponse(String responseTopic, JSONObject response) {
                    subscriber.onNext(new Response(responseTopic, response));
                }

                @Override
                public void onResponse(String responseTopic, byte[] payload) {
                    subscriber.onNext(new Response(responseTopic, payload));
                }
            });
            command.onError(new MqttCommand.CommandErrorListener() {
                @Override
                public void onError(String errorTopic, String reason) {
                    subscriber.onError(new Throwable(reason));
                }

                @Override
                public void onError(String errorTopic, byte code) {
                    subscriber.onError(new Throwable(String.valueOf(code)));
                }

                @Override
                public void onError(String errorTopic, JSONObject error) {
                    subscriber.onError(new Throwable(error.toString()));
                }
            });
            // Unsubscribing, or the stream's end, drops the listeners and finishes the command.
            subscriber.add(Subscriptions.create(() -> command.onResponse(null).onError(null).finish()));
            if (blocking)
                command.transactBlocking(topic);
            else
                command.transact(topic);
        });
    }

    /**
     * observeOn comes before onErrorResumeNext, so results move to the main thread and a cancelled
     * command is then turned into a normal Response.
     */
    public static Single<Response> fromCommand(String topic, MqttCommand command) {
        return new CommandResponseSingle(topic, command)
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(error -> handleCancellation(topic, error));
    }

    public static Single<Response> getUpdateRequestSingle(String topic) {
        return fromCommand(topic, new MqttCommand(topic));
    }

    /**
     * Same as the single-argument form, but sends the options map under the options key.
     */
    public static Single<Response> getUpdateRequestSingle(String topic, HashMap<String, Object> options) {
        MqttCommand command = new MqttCommand(topic);
        command.param("options", options);

        return fromCommand(topic, command);
    }

    /**
     * Example: a CancellationException on topic t yields Response(t) with hasResponse() and
     * hasPayload() both false; any other error passes through unchanged.
     */
    private static Single<? extends Response> handleCancellation(String topic, Throwable throwable) {
        if (throwable instanceof CancellationException) {
            return Single.just(new Response(topic));
        } else {
            return Single.error(throwable);
        }
    }

    /**
     * Empty topic with an empty JSON object, so hasResponse() is true while hasPayload() is false.
     */
    public static Response emptyResponse() {
        return new Response("", new JSONObject());
    }

    /**
     * The public constructors set either payload or response; the private topic-only one, used for
     * cancellation, leaves both null.
     */
    public static class Response {
        String topic;
        byte[] payload;
        JSONObject response;

        private Response(String topic) {
            this.topic = topic;
        }

        public Response(String topic, byte[] payload) {
            this(topic);
            this.payload = payload;
        }

        public Response(String topic, JSONObject response) {
            this(topic);
            this.response = response;
        }

        public String getTopic() {
            return this.topic;
        }

        public byte[] getPayload() {
            return this.payload;
        }

        public JSONObject getResponse() {
            return this.response;
        }

        public boolean hasResponse() {
            return this.response != null;
        }

        public boolean hasPayload() {
            return this.payload != null;
        }
    }
}
