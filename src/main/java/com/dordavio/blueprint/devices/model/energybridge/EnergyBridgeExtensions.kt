/*
 * Sets up an energy bridge's MQTT connection. A builder is filled from app context, environment
 * and polling mode, then given a certificate. A stored certificate is reused if it passes an
 * expiry cutoff; otherwise one is fetched asynchronously. Every path that completes ends in
 * finish, so the callback may run right away or later from the fetch callback.
 */
@file:JvmName("EnergyBridgeExtensions")

package com.dordavio.blueprint.devices.model.energybridge

import android.util.Log

import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.domain.customer.features.ChannelManager
import com.dordavio.blueprint.mqtt.messaging.MqttConnection
import com.dordavio.blueprint.mqtt.messaging.MqttManager
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.util.SettingsHelper
import com.dordavio.blueprint.util.Try

import java.util.UUID

import org.joda.time.DateTime

/**
 * Connects the energy bridge to the MQTT broker.
 */
fun EnergyBridge.connect(onConnection: MqttConnection.OnConnection, callback: (MqttConnection) -> MqttConnection) {
    Log.d(EnergyBridge::class.java.simpleName, "connect")
    val connectionBuilder = MqttConnection.Builder()
    connectionBuilder.ctx = AppState.context
    connectionBuilder.environment = SettingsHelper.getMqttEnvironment(AppState.context)
    connectionBuilder.pollingMode = ChannelManager.getInstance().pollingMode
    connectionBuilder.onConnectionInterface = onConnection
    // If uuid does not parse as a UUID, the lookup falls back to PowerCore.certificate() with no
    // argument.
    val certificateProperty = Try { UUID.fromString(uuid) }
    var certificate = if (certificateProperty.isSuccess) PowerCore.certificate(certificateProperty.get()) else PowerCore.certificate()
    // The result of removeIfExpiresBefore replaces the certificate, so a null result sends control
    // to the fetch branch below.
    certificate?.let { certificateNotNull ->
        certificate = with(PowerCore) { certificateNotNull.removeIfExpiresBefore(DateTime().withDate(2020, 10, 1).toDate()) }
    }
    certificate?.let {
        Log.d(EnergyBridge::class.java.simpleName, "cert valid")
        connectionBuilder.certificate = it
        finish(connectionBuilder, callback)
    } ?: {
        // This lambda is invoked immediately and runs only when certificate is null.
        Log.d(EnergyBridge::class.java.simpleName, "cert invalid, fetching new one")
        // Certificate invalid or not found, fetch a new one; a disconnect meanwhile stands
        val disconnects = MqttManager.sharedManager().disconnects
        PowerCore.fetch(object : PowerCore.CertificateFetchCallback {
            override fun onCertificateReceived(certificate: PowerCoreCertificate) {
                connectionBuilder.certificate = certificate
                // If the disconnect count changed during the fetch, the certificate is dropped and
                // the callback is never called.
                if (MqttManager.sharedManager().disconnects == disconnects) finish(connectionBuilder, callback)
            }

            // Without a certificate the connection is invalid; the callback still gets it.
            override fun onCertificateError(throwable: Throwable) {
                if (MqttManager.sharedManager().disconnects == disconnects) finish(connectionBuilder, callback)
            }
        })
    }()
}

/**
 * Builds the connection and connects only a valid one, but always passes it to the callback, whose
 * return value is ignored.
 */
private fun finish(builder: MqttConnection.Builder, callback: (MqttConnection) -> MqttConnection) {
    val connection = builder.build()
    if (connection.valid) {
        connection.connect()
    }
    callback(connection)
}
