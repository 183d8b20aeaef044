/*
 * Wraps the asynchronous calls of the Paho MqttAndroidClient (connect, disconnect, publish,
 * subscribe, unsubscribe) as RxJava sources. Each Single starts the client call inside its create
 * block and sets an IMqttActionListener on the returned token, so the token's completion becomes
 * onSuccess and a failure becomes an error after the token is logged. Subscribing uses a message
 * listener instead, turning every arriving message into an onNext. Because the sources are built
 * with create, the client call runs again for each new subscriber.
 */
package com.dordavio.blueprint.rewrite.mqtt

import com.dordavio.blueprint.rewrite.logi
import com.dordavio.blueprint.rewrite.mqtt.domain.MqttRequest
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.core.toOutcome
import io.reactivex.Observable
import io.reactivex.Single
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttMessageListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

const val TAG = "RxMQTT"

/**
 * Default MQTT quality-of-service level for rxPublish and rxSubscribe when the caller passes none.
 */
private const val DEFAULT_QUALITY_OF_SERVICE = 1

val notConnectedToMqttThrowable = Throwable("Not Connected to MQTT")

/**
 * Emits the token of a successful connection wrapped in an Outcome;
 * a failed connection is emitted as an error.
 */
fun MqttAndroidClient.rxConnectMvi(connectionOptions: MqttConnectOptions = MqttConnectOptions())
        : Single<Outcome<IMqttToken>> {
    // Connect starts only when this Single is subscribed, and again for each subscriber.
    return Single.create<Outcome<IMqttToken>> { emitter ->
        connect(connectionOptions).apply {
            // The listener is set on the token that connect returns; Paho calls it once the
            // asynchronous connect succeeds or fails.
            actionCallback = object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    emitter.onSuccess(asyncActionToken.toOutcome())
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable) {
                    if (asyncActionToken != null) {
                        logi(asyncActionToken)
                    }
                    // tryOnError delivers the failure only if the emitter is not yet disposed, so
                    // a late failure is not passed to the RxJava global error handler.
                    emitter.tryOnError(exception)
                }
            }
        }
    }
}

fun MqttAndroidClient.rxDisconnect() : Single<IMqttToken> {
    return Single.create<IMqttToken> { emitter ->
        disconnect().apply {
            actionCallback = object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // Only a non-null token is emitted as the success value.
                    asyncActionToken?.let {
                        emitter.onSuccess(it)
                    }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    if (asyncActionToken != null) {
                        logi(asyncActionToken)
                    }
                    exception?.let {
                        emitter.tryOnError(it)
                    }
                }
            }
        }
    }
}

fun MqttAndroidClient.rxPublish(
    request: MqttRequest,
    deviceUuid: String,
    qualityOfService: Int = DEFAULT_QUALITY_OF_SERVICE,
    retained: Boolean = false
) : Single<IMqttToken> {
    // The message goes to the topic that the request builds for this device, with the request's
    // JSON encoded as UTF-8 bytes as the payload.
    return Single.create<IMqttToken> { emitter ->
        publish(
            request.requestTopicUrl(deviceUuid),
            request.toJson().toByteArray(),
            qualityOfService,
            retained
        ).apply {
            actionCallback = object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    asyncActionToken?.let {
                        emitter.onSuccess(it)
                    }
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    if (asyncActionToken != null) {
                        logi(asyncActionToken)
                    }
                    exception?.let {
                        emitter.tryOnError(it)
                    }
                }
            }
        }
    }
}

fun MqttAndroidClient.rxSubscribe(
    topic: String,
    qualityOfService: Int = DEFAULT_QUALITY_OF_SERVICE)
        : Observable<PwlyMqttMessage> {
    // Each subscriber registers its own listener for the topic; the stream emits one item per
    // arriving message and does not complete by itself.
    return Observable.create<PwlyMqttMessage> { emitter ->
        try {
            subscribe(topic, qualityOfService,
                object : IMqttMessageListener {
                    // The emitted message carries the topic passed to rxSubscribe, not
                    // receivedTopic, so a wildcard subscription reports the pattern rather than
                    // the concrete topic.
                    override fun messageArrived(receivedTopic: String?, message: MqttMessage?) {
                        emitter.onNext(
                            PwlyMqttMessage(topic, message!!)
                        )
                    }
                }
            )
        } catch (e: MqttException) {
            // Only an MqttException thrown at once by subscribe is caught here and turned into the
            // stream's error.
            emitter.onError(e)
        }
    }
}

/**
 * Unsubscribes from the full topic URL of the given device.
 */
fun MqttAndroidClient.rxUnsubscribe(
    topic: PwlyMqttTopic,
    deviceUuid: String
) : Single<IMqttToken> {
    return Single.create<IMqttToken> { emitter ->
        unsubscribe(topic.toFullUrl(deviceUuid)).apply {
            actionCallback = object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    emitter.onSuccess(asyncActionToken)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable) {
                    if (asyncActionToken != null) {
                        logi(asyncActionToken)
                    }
                    // onError is used here rather than tryOnError, so a failure after disposal
                    // goes to the RxJava global error handler.
                    emitter.onError(exception)
                }
            }
        }
    }
}
