package com.dordavio.blueprint.rewrite.mvi.usage.ui

import android.content.ComponentName
import android.content.Intent
import com.airbnb.mvrx.withState
import com.dordavio.blueprint.HomeActivity
import com.dordavio.blueprint.rewrite.core.RxBus
import com.dordavio.blueprint.rewrite.core.toDateTime
import com.dordavio.blueprint.rewrite.customer.CustomerDataUtil
import com.dordavio.blueprint.rewrite.mqtt.PwlyMqttMessage
import com.dordavio.blueprint.rewrite.mvi.core.Outcome
import com.dordavio.blueprint.rewrite.mvi.usage.domain.SendIsAppOpenUseCase
import com.dordavio.blueprint.rewrite.mvi.usage.domain.eventbus.HeartBeatEvent
import com.dordavio.blueprint.tools.MqttStandIn
import com.dordavio.blueprint.tools.SignedInStandIn
import io.reactivex.schedulers.Schedulers
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.android.service.MqttService
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ConcurrentHashMap

/**
 * The usage tab's live data: home's own MQTT connection (TLS, as in HomeLiveDemandTest) subscribes
 * to the bridge stand-in's instantaneous demand and minute summations and hands them on as the
 * events that the usage tab listens for; the dial's minutes of today then carry the bridge's last
 * minute at its minute of the day. The clock is held at an odd minute of a day inside the API
 * stand-in's readings (an event on an even minute reloads the day's usage).
 */
@RunWith(RobolectricTestRunner::class)
class UsageLiveDemandTest {
    private val mqtt = MqttStandIn()
    private lateinit var listener: MqttClient

    @Before
    fun setUp() {
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 12, 10, 15, 1, DateTimeZone.UTC).millis)
        mqtt.signedIn("00:11:22:33:44:58", false, true)
        listener = MqttClient("tcp://127.0.0.1:${MqttStandIn.PORT}", MqttClient.generateClientId(), MemoryPersistence()).apply { connect() }
        SignedInStandIn.await(GlobalContext.get().get<CustomerDataUtil>().fillAllCustomerData().toMaybe())
        // the host binds the Paho service that MqttAndroidClient talks to
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(MqttService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() {
        GlobalContext.get().get<MqttAndroidClient>().disconnect()
        listener.disconnect()
        mqtt.stop()
        DateTimeUtils.setCurrentMillisSystem()
    }

    @Test
    fun theBridgesDemandAndMinuteReachTheUsageTab() {
        val published = ConcurrentHashMap<String, Double>()
        var minute: Pair<String, Double>? = null
        listener.subscribe("device/${mqtt.bridge.uuid}/event/metering/#") { topic, message ->
            val json = JSONObject(String(message.payload))
            published[topic.substringAfterLast('/')] = json.optDouble("demand", json.optDouble("value"))
            if (json.has("local_time")) minute = json.getString("local_time") to json.getDouble("value")
        }
        var heartBeat: Double? = null
        RxBus.listen(HeartBeatEvent::class.java).subscribe { heartBeat = it.usage.value }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tab = home.supportFragmentManager.fragments.filterIsInstance<UsageFragment>().first()
        // what the dial draws at the minute of the day of the bridge's last minute
        fun shown() = minute?.let { (time, _) ->
            withState(tab.brainStemUsageViewModel) { it.minuteSummationData()?.dialData?.getOrNull(time.toDateTime().minuteOfDay) }
                    ?.let { it.startTime to it.totalUnit }
        }

        // the bridge sums a minute once the real clock's minute turns (one that comes before the
        // day's usage has loaded is not drawn)
        SignedInStandIn.idleUntil(150_000) { heartBeat == published["instantaneous_demand"] && minute != null && shown() == minute }
        assertEquals(published["instantaneous_demand"], heartBeat)
        assertEquals(minute, shown())
    }

    @Test
    fun theBridgeAnswersTheAppOpenRequest() {
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        SignedInStandIn.idleUntil(30_000) { GlobalContext.get().get<MqttAndroidClient>().isConnected }

        // the bridge answers on the response topic that ends with the request's id
        var answer: Outcome<PwlyMqttMessage>? = null
        GlobalContext.get().get<SendIsAppOpenUseCase>().execute().subscribeOn(Schedulers.io()).subscribe { outcome -> answer = outcome }
        SignedInStandIn.idleUntil(20_000) { answer != null }
        val message = (answer as Outcome.Success).data
        assertTrue(message.topic.contains("/response/is_app_open/"))
        assertTrue(JSONObject(String(message.message.payload)).has("expires_at"))
    }
}
