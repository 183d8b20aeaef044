package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.apiclient.models.EnergyBridgeRegistration
import com.dordavio.blueprint.apiclientrx.ApiClientRx
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache
import com.dordavio.blueprint.extensions.SiteExtensions
import com.dordavio.blueprint.mqtt.messaging.MqttManager
import com.dordavio.blueprint.network.PowerCore
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.HeartBeatEvent
import com.dordavio.blueprint.tools.SignedInStandIn
import energybridge.EnergyBridgeStandIn
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Paths
import java.security.Security
import java.util.concurrent.ConcurrentHashMap

/**
 * The usage tab's live data: home's own MQTT connection (TLS, as in HomeLiveDemandTest) subscribes
 * to the bridge stand-in's instantaneous demand and minute summations and hands them on as the
 * events that the usage tab listens for; the tab's dial data then carries the bridge's last minute.
 */
@RunWith(RobolectricTestRunner::class)
class UsageLiveDemandTest {
    private val port = Integer.getInteger("mqtt.port", 1883)
    private val tlsPort = Integer.getInteger("mqtt.tls.port", 8883)
    private var broker: Process? = null
    private lateinit var standIn: SignedInStandIn
    private lateinit var bridge: EnergyBridgeStandIn
    private lateinit var listener: MqttClient

    private fun listening(port: Int) = runCatching { Socket("127.0.0.1", port).close() }.isSuccess

    @Before
    fun setUp() {
        Security.addProvider(BouncyCastleProvider())
        if (!listening(tlsPort)) {
            val conf = Files.createTempFile("mosquitto", ".conf")
            Files.write(conf, String(Files.readAllBytes(Paths.get("stubs/broker/mosquitto-tls.conf")))
                    .replace("1883", "$port").replace("8883", "$tlsPort").toByteArray())
            broker = ProcessBuilder("mosquitto", "-c", conf.toString()).start()
            SignedInStandIn.idleUntil { listening(tlsPort) }
        }
        System.setProperty("bridge.ca", "stubs/broker/intermediate")
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mqtt_broker_env", "127.0.0.1:$tlsPort").commit()
        app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        standIn = SignedInStandIn { }
        val registered = SignedInStandIn.await(ApiClientRx.registerEnergyBridge(
                EnergyBridgeRegistration(1001, 2001, "00:11:22:33:44:58", "1234"), PowerCore.apiClient()))
        bridge = EnergyBridgeStandIn("tcp://127.0.0.1:$port", registered.uuid.toString()).apply { start() }
        listener = MqttClient("tcp://127.0.0.1:$port", MqttClient.generateClientId(), MemoryPersistence()).apply { connect() }
        // the customer again, now with the bridge on its site, as the launch loads it
        val customer = SignedInStandIn.await(PowerCore.apiClient().getCustomer(0))
        DordavioCustomerCache.getInstance().put(customer.id, customer)
        SiteExtensions.handleSiteLaunchUpdates(customer.selectedSite, false)
        SignedInStandIn.await(GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe())
        // the host binds the Paho service that MqttAndroidClient talks to
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() {
        GlobalContext.get().get<MqttAndroidClient>().disconnect()
        MqttManager.sharedManager().disconnect(true)
        SignedInStandIn.idleUntil { !MqttManager.sharedManager().isConnected }
        listener.disconnect()
        bridge.stop()
        standIn.server.stop()
        System.clearProperty("bridge.ca")
        broker?.destroy()
        stopKoin()
    }

    @Test
    fun theBridgesDemandAndMinuteReachTheUsageTab() {
        val published = ConcurrentHashMap<String, Double>()
        listener.subscribe("device/${bridge.uuid}/event/metering/#") { topic, message ->
            val json = JSONObject(String(message.payload))
            published[topic.substringAfterLast('/')] = json.optDouble("demand", json.optDouble("value"))
        }
        var heartBeat: Double? = null
        RxBus.listen(HeartBeatEvent::class.java).subscribe { heartBeat = it.usage.value }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<UsageFragment>().first()
        fun shown() = withState(tab.brainStemUsageViewModel) { it.dialData()?.liveUsageSummationEvent?.usage?.totalUnit }

        // the bridge sums a minute once the clock's minute turns
        SignedInStandIn.idleUntil(90_000) {
            heartBeat == published["instantaneous_demand"] && shown() != null && shown() == published["minute"]
        }
        assertEquals(published["instantaneous_demand"], heartBeat)
        assertEquals(published["minute"], shown())
    }
}
