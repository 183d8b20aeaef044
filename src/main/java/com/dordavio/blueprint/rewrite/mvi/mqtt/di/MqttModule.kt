/*
 * Registers with Koin how to build the MQTT client, the certificate and key-store data layer, the
 * use cases on top of it, and two view models. Each `single` is built once, when first requested,
 * and then shared by everything that asks for it. Each `get()` is filled by type from the
 * definitions registered with Koin, so constructor argument order must match the types expected.
 */
package com.dordavio.blueprint.rewrite.mvi.mqtt.di

import com.dordavio.blueprint.rewrite.mvi.core.KeyStoreViewModel
import com.dordavio.blueprint.rewrite.mvi.core.MqttConnectionViewModel
import com.dordavio.blueprint.rewrite.mvi.core.ui.KeyStoreState
import com.dordavio.blueprint.rewrite.mvi.core.ui.MqttConnectionState
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.CertNetworkDataSource
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.CertRepository
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.KeyStoreLocalDataSource
import com.dordavio.blueprint.rewrite.mvi.mqtt.data.MqttConnectionRepository
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.ConnectToMqttUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.DeleteCertUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.GetCertFromNetworkUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.GetKeyStoreFromLocalUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.GetKeyStoreUseCase
import com.dordavio.blueprint.rewrite.mvi.mqtt.domain.StoreCertUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.data.MqttUsageDataSource
import com.dordavio.blueprint.rewrite.mvi.usage.domain.SendIsAppOpenUseCase
import com.dordavio.blueprint.util.SettingsHelper
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.MqttClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mqttModule = module {
    single {
        // 8883 is the standard MQTT-over-TLS port, unless the environment gives one (host:port). The
        // environment is read only once, when this singleton is first built, so a later environment
        // change needs a new client.
        val mqttUrl = "ssl://" + SettingsHelper.getMqttEnvironment(androidContext()).let { if (it.contains(":")) it else "$it:8883" }
        // The client ID is generated once, together with the client, so every user of this
        // singleton shares one ID for the life of the process.
        val clientId = MqttClient.generateClientId()
        MqttAndroidClient(androidApplication(), mqttUrl, clientId)
    }

    // Every use case below that resolves this repository gets the same instance, so connection
    // state kept in it is shared.
    single {
        val context = androidApplication()
        MqttConnectionRepository(get(), context)
    }

    single { ConnectToMqttUseCase(get(), get()) }

    single { KeyStoreLocalDataSource(get()) }

    single { CertNetworkDataSource(get()) }

    single { CertRepository(get(), get()) }

    single { GetKeyStoreFromLocalUseCase(get()) }

    single { DeleteCertUseCase(get()) }

    // All three arguments are resolved by type, so adding a second definition of one of those
    // types here would make resolution ambiguous.
    single { GetKeyStoreUseCase(get(), get(), get()) }

    single { SendIsAppOpenUseCase(get()) }

    single { GetCertFromNetworkUseCase(get()) }
    single { StoreCertUseCase(get()) }

    single { MqttUsageDataSource(get()) }

    // Unlike the singles above, a view model is created per owner, and each gets a new initial
    // `KeyStoreState`.
    viewModel {
        KeyStoreViewModel(KeyStoreState(), get(), get())
    }

    // Starts from an empty `MqttConnectionState` each time, while the connection objects it
    // reaches through `get()` stay shared singletons.
    viewModel {
        MqttConnectionViewModel(MqttConnectionState(), get())
    }
}
