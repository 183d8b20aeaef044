package com.dordavio.blueprint.devices

import android.app.Application
import android.os.Looper
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.apiclient.models.PowerCoreCertificate
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.mqtt.messaging.MqttConnection
import com.dordavio.blueprint.mqtt.messaging.MqttManager
import com.dordavio.blueprint.mqtt.messaging.PollingMode
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.setup.device.DeviceItemHelper
import com.dordavio.blueprint.setup.pages.ha.models.Configured
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning
import com.dordavio.blueprint.setup.pages.zwave.repository.ZWaveInclusionRepositoryImpl
import com.dordavio.blueprint.setup.pages.zwave.usecases.AbortSearchUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.AcceptDskUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.GrantS2UseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.SearchUseCase
import com.dordavio.blueprint.setup.pages.zwave.view.ZWaveInclusionViewModel
import energybridge.EnergyBridgeStandIn
import energybridge.HaDevice
import java.net.Socket
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Adding and removing devices through the app's Z-Wave inclusion (the add-device screen's view model,
 * S2 with a scanned DSK) and exclusion against the energy-bridge stand-in over mosquitto (on
 * -Dmqtt.port, default 1883; started here when nothing listens there): the bridge takes in the device
 * whose button is pressed, and lets it go again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceInclusionTest {
    private val port = Integer.getInteger("mqtt.port", 1883)
    private val bridgeUuid = UUID.fromString("3f2504e0-4f89-11d3-9a0c-0305e82c3303")
    private val dsk = "1234523456345674567856789678907890189012"
    private var broker: Process? = null
    private lateinit var bridge: EnergyBridgeStandIn
    private lateinit var connection: MqttConnection
    private lateinit var site: Site

    private fun listening() = try {
        Socket("127.0.0.1", port).use { true }
    } catch (e: Exception) {
        false
    }

    private fun waitFor(millis: Long = 10_000, probe: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (probe()) return
            Thread.sleep(50)
        }
        throw AssertionError("nothing within $millis ms")
    }

    @Before
    fun connect() {
        if (!listening()) {
            broker = ProcessBuilder("mosquitto", "-p", port.toString()).start()
            for (i in 0 until 50) if (!listening()) Thread.sleep(100)
        }
        AppState.context = RuntimeEnvironment.getApplication()
        bridge = EnergyBridgeStandIn("tcp://127.0.0.1:$port", bridgeUuid.toString()).apply { start() }
        site = Site().apply { setDevices(CopyOnWriteArrayList()) }
        val customer = DordavioCustomer().apply { sites = listOf(site) }
        DordavioCustomerCache.getInstance().put(customer.id, customer)
        AppState.lookupData.customerId = customer.id
        // the bridge's model follows its announce (the Nucleus version picks the inclusion protocol)
        site.energyBridge = EnergyBridge().apply { uuid = bridgeUuid.toString(); init() }
        connection = MqttConnection(RuntimeEnvironment.getApplication(), PowerCoreCertificate(null, bridgeUuid, null),
                "127.0.0.1:$port", PollingMode.Continuous, null)
        connection.connect()
        waitFor(15_000) { MqttManager.sharedManager().canPullData() && Nucleus.hasZipGatewaySupport() }
    }

    @After
    fun disconnect() {
        bridge.stop()
        if (::connection.isInitialized) connection.disconnect(true)
        broker?.destroy()
    }

    @Test
    fun aPlugIncludedWithS2ThenExcluded() {
        val repository = ZWaveInclusionRepositoryImpl()
        val viewModel = ZWaveInclusionViewModel.create(SearchUseCase(repository), GrantS2UseCase(repository),
                AcceptDskUseCase(repository), AbortSearchUseCase(repository))
        val item = DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(9, ""), ZwaveProvisioning(dsk, "135"))
        val plug = bridge.newDevice(HaDevice.Kind.PLUG, "zwave", "Desk Plug", null, null, dsk)

        viewModel.searchForDevice(item)
        bridge.call { bridge.pressButton(plug) }
        waitFor(15_000) { viewModel.state.value!!.event is Configured }

        val added = (viewModel.state.value!!.event as Configured).device
        assertNull(viewModel.state.value!!.error)
        assertEquals(UUID.fromString(plug.getUuid()), added.uuid)
        assertTrue(DordavioApp.site!!.devices.contains(added))
        assertTrue(bridge.call { bridge.device(plug.getUuid()) } != null)

        var removed: Any? = null
        DeviceHelper.exclude(added).subscribe({ removed = it }, { removed = it })
        bridge.call { bridge.pressButton(plug) }
        waitFor { removed != null }
        assertEquals(plug.getUuid(), (removed as com.dordavio.blueprint.mqtt.rx.RxMqtt.Response).response.getString("uuid"))
        assertTrue(bridge.call { bridge.device(plug.getUuid()) } == null)
        waitFor { !DordavioApp.site!!.devices.contains(added) }
    }
}
