package com.dordavio.blueprint.mqtt.messaging

import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.commons.log
import com.dordavio.blueprint.commons.logger.Log
import com.dordavio.blueprint.commons.logger.Logger
import com.dordavio.blueprint.commons.rx.schedulers.BackgroundScheduler
import com.dordavio.blueprint.mqtt.device.interfaces.Announcement
import com.dordavio.blueprint.mqtt.rx.RxMqtt
import com.dordavio.blueprint.mqtt.usage.ParseUtils
import com.dordavio.blueprint.security.EbBindingOperations
import com.dordavio.blueprint.toaster.Toaster
import rx.Completable
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLSocketFactory

/**
 * Manages an MQTT connection through [MqttManager].
 *
 * Prepares an authenticated socket from a [PowerCoreCertificate] and forwards listeners to [MqttManager].
 *
 * @param ctx current Android [Context]
 * @property socket [SSLSocketFactory] for use in MQTT connection to customer hub. This is set internally by the class.
 */
class MqttConnection(
    private val ctx: Context? = null,
    var pcCert: PowerCoreCertificate? = null,
    val environment: String? = null,
    val pollingMode: PollingMode = PollingMode.Continuous,
    val connectInterface: MqttConnection.OnConnection? = null
) {
    /**
     * Set only when both certificate and private key are present.
     */
    var socket: SSLSocketFactory? = null
    var certificate: X509Certificate? = null
    var privateKey: PrivateKey? = null
    var commonName: UUID? = null
    /**
     * Java callers see this as isValid().
     */
    @get:JvmName("isValid")
    var valid = false

    /**
     * Forwards to the shared MqttManager. Setting true also dispatches any device messages and
     * commands the manager has queued.
     */
    var readyForDeviceEvents: Boolean = false
        set(value) {
            field = value
            MqttManager.sharedManager().allowDeviceEvents = value
            if (value) {
                MqttManager.sharedManager().dispatchQueuedDeviceMessages()
                MqttManager.sharedManager().dispatchQueuedCommands()
            }
        }

    interface OnConnection {
        fun onConnect()
        fun onFirstAlive()
        fun onDisconnected()
        fun onConnectionAttempt()
        fun onConnectFailed()
    }

    interface DemandListener {
        fun onDemandUpdated(epoch: Long, demand: Double)
    }

    /**
     * The manager always gets a wrapper lambda. A null listener makes it a no-op instead of
     * unregistering it. Because the manager is shared, the last connection to set this wins.
     */
    var demandListener: DemandListener? = null
        set(value) {
            field = value
            MqttManager.sharedManager().setInstantDemandListener { epoch, demand ->
                value?.onDemandUpdated(epoch, demand)
            }
        }

    interface SummationListener {
        fun onSummationEvent(type: String, epoch: Long, summation: Double)
    }

    var summationListener: SummationListener? = null
        set(value) {
            field = value
            MqttManager.sharedManager().setSummationListener { type, epoch, summation ->
                value?.onSummationEvent(type, epoch, summation)
            }
        }

    class Builder {
        var ctx: Context? = null
        var certificate: PowerCoreCertificate? = null
        var environment: String? = null
        var pollingMode = PollingMode.Continuous
        var onConnectionInterface: OnConnection? = null

        fun build() = MqttConnection(this)
    }

    companion object {
        fun build(block: Builder.() -> Unit): MqttConnection = Builder().apply(block).build()
    }

    private constructor(builder: Builder): this(builder.ctx,
                                                builder.certificate,
                                                builder.environment,
                                                builder.pollingMode,
                                                builder.onConnectionInterface)

    /**
     * This must stay below the property declarations. Initializers run in textual order, so moving
     * it up would let them overwrite the values setup assigns.
     */
    init {
        setup()
    }

    /**
     * Connect MQTT.
     */
    fun connect() {
        // valid turns true only in setupWithCertificate, i.e. only when a certificate was
        // supplied.
        if (valid) {
            MqttManager.sharedManager().connect(this)
        } else {
            log("MqttConnection",
                "Connection is NOT valid.",
                Logger.Filter.MQTT,
                Log.ERROR)
        }
    }

    /**
     * Disconnect MQTT.
     *
     * @param clean perform a clean shutdown and clear the demand and summation listeners, defaults to true.
     */
    fun disconnect(clean: Boolean = true) {

        MqttManager.sharedManager().disconnect(clean)
        if (clean) {
            // Assigning null still installs a no-op lambda in the manager, through the setters.
            demandListener = null
            summationListener = null
        }
    }

    /**
     * Add an [Announcement] listener.
     *
     * @param listener listener to register
     * @see [removeAnnounceListener]
     * @see [OnConnection]
     * @see [Announcement]
     */
    fun addAnnounceListener(listener: Announcement) {
        MqttManager.sharedManager().addAnnounceListener(listener)
    }

    /**
     * Remove a [Announcement] listener.
     *
     * @param listener listener to remove
     * @see [addAnnounceListener]
     * @see [Announcement]
     */
    fun removeAnnounceListener(listener: Announcement) {
        MqttManager.sharedManager().removeAnnounceListener(listener)
    }

    /**
     * Internal setup process for MQTT.
     */
    private fun setup() {
        // Set globally, even when ctx is null.
        Toaster.context = ctx
        pcCert?.let { setupWithCertificate(it) }
    }

    /**
     * Prepares X509 certificate, private key, common name, and socket for use in MQTT connection.
     *
     * Reads the common name, [X509Certificate] and [PrivateKey] from the certificate. When both the
     * certificate and the key are present, the pair is set and a socket factory is created.
     *
     * @param pc [PowerCoreCertificate] instance, as retrieved from PowerCore for authenticated socket creation
     */
    private fun setupWithCertificate(pc: PowerCoreCertificate?) {

        // The components are taken by position: common name, certificate, private key.
        this.commonName = pc?.component1()
        this.certificate = pc?.component2()
        this.privateKey = pc?.component3()

        // MQTT Connection with certificate
        if (certificate != null && privateKey != null) {
            // The keypair has to be set before the socket factory is created from it.
            EbBindingOperations.setKeypair(certificate!!, privateKey!!)
            socket = EbBindingOperations.createSocketFactory(ctx)
        }
        // Set even when the certificate or key is missing, so connect() can go ahead with a null
        // socket.
        valid = true
    }

    /**
     * The callback gets a bundle with "epochs" and "usage" lists, empty if nothing could be
     * parsed. It is not called if the request fails.
     */
    fun getUsageFor(start: Long, end: Long, callback: ((Bundle) -> Unit)? = null) {
        val defBundle = Bundle().apply {
            putSerializable("epochs", ArrayList<Long>())
            putSerializable("usage", ArrayList<Double>())
        }
        // Example: an end two days ahead becomes now plus 86,400,000 ms (24 hours).
        val endMillis = Math.min(end, Date().time + DateUtils.DAY_IN_MILLIS) // End is capped at 24 hours from now.
        // The span counts inclusive minutes from the uncapped end. 60 minutes gives 61 and
        // compresses; 59 minutes gives 60 and does not.
        val doCompress = TimeUnit.MILLISECONDS.toMinutes(end - start) + 1 > 60

        val url = MqttTopics.Request.MinuteSummation.deriveUrl(null)
        val mqttCmd = MqttCommand(url).apply {
            param("start", start)
            param("end", endMillis)
            param("compress", doCompress)
        }

        RxMqtt.fromCommand(url, mqttCmd)
            .subscribeOn(BackgroundScheduler.instance())
            .flatMapCompletable {
                // A JSON response is preferred over the raw payload. Parsing the payload needs
                // start and the capped end.
                val usageResponse = when {
                    it.response != null -> ParseUtils.jsonToUsageResponse(it.response)
                    it.payload != null -> ParseUtils.payloadToUsageResponse(it.payload, start, endMillis)
                    else -> null
                }

                callback?.invoke(usageResponse?.toBundle() ?: defBundle)

                Completable.complete()
            }.onErrorComplete().subscribe()
    }
}
