/*
 * Opens the MQTT connection with options built from the certificate and private key saved for the
 * selected account and site. The options are built when connect is called, so those saved values
 * must already exist by then.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.data

import android.content.Context

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.rewrite.mqtt.createConnectOptions
import com.dordavio.blueprint.rewrite.mqtt.rxConnectMvi
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.security.CertificateOperations

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttToken

class MqttConnectionRepository(private val mqttAndroidClient: MqttAndroidClient, private val context: Context) {

    fun connect(): Single<Outcome<IMqttToken>> = mqttAndroidClient.rxConnectMvi(
        createConnectOptions(
            context,
            CertificateOperations.getSavedCertificate(context, DordavioApp.selectedAccount, DordavioApp.siteId),
            CertificateOperations.getSavedPrivateKey(context, DordavioApp.selectedAccount, DordavioApp.siteId),
        )
    ).timeout(10L, TimeUnit.SECONDS)
}
