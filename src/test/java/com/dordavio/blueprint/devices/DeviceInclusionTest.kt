/*
 * Drives Z-Wave inclusion and exclusion end to end against an energy-bridge process reached over
 * MQTT. connect registers a customer with one site and the bridge, then waits until Nucleus
 * reports Z/IP gateway support. The test then pairs a view model with a search, pressing the
 * bridge's device button to finish each step. One test includes a plug with S2 using the matching
 * DSK and then excludes it, checking both the bridge and the site's device list. The other sends a
 * wrong PIN and expects the bridge's refusal text.
 */
package com.dordavio.blueprint.devices

import android.app.Application
import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.domain.customer.DordavioCustomer
import com.dordavio.blueprint.domain.customer.DordavioCustomerCache
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.mqtt.nucleus.Nucleus
import com.dordavio.blueprint.setup.device.DeviceItemHelper
import com.dordavio.blueprint.setup.device.InclusionException
import com.dordavio.blueprint.setup.pages.ha.models.Configured
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning
import com.dordavio.blueprint.setup.pages.zwave.repository.ZWaveInclusionRepositoryImpl
import com.dordavio.blueprint.setup.pages.zwave.usecases.AbortSearchUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.AcceptDskUseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.GrantS2UseCase
import com.dordavio.blueprint.setup.pages.zwave.usecases.SearchUseCase
import com.dordavio.blueprint.setup.pages.zwave.view.ZWaveInclusionViewModel
import com.dordavio.blueprint.tools.MqttStandIn
import com.dordavio.blueprint.tools.MqttStandIn.waitFor
import energybridge.EnergyBridgeStandIn
import energybridge.HaDevice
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
import org.robolectric.annotation.Config

/**
 * Adding and removing devices through the app's Z-Wave inclusion (the add-device screen's view model,
 * S2 with a scanned DSK) and exclusion against the energy-bridge stand-in over mosquitto
 * (MqttStandIn): the bridge takes in the device whose button is pressed, and lets it go again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceInclusionTest {
    private val bridgeUuid = UUID.fromString("3f2504e0-4f89-11d3-9a0c-0305e82c3303")
    /**
     * The plug is created with this same DSK, so provisioning that carries it matches.
     */
    private val dsk = "1234523456345674567856789678907890189012"
    private val mqtt = MqttStandIn()
    private lateinit var bridge: EnergyBridgeStandIn

    @Before
    fun connect() {
        AppState.context = RuntimeEnvironment.getApplication()
        // The site starts with an empty device list; later checks read devices through
        // DordavioApp.site.
        val site = Site().apply { setDevices(CopyOnWriteArrayList()) }
        val customer = DordavioCustomer().apply { sites = listOf(site) }
        DordavioCustomerCache.getInstance().put(customer.id, customer)
        AppState.lookupData.customerId = customer.id
        // the bridge's model follows its announce (the Nucleus version picks the inclusion protocol)
        site.energyBridge = EnergyBridge().apply { uuid = bridgeUuid.toString(); init() }
        bridge = mqtt.connect(bridgeUuid)
        // Waits up to 15 s, because inclusion relies on this support.
        waitFor(15_000) { Nucleus.hasZipGatewaySupport() }
    }

    @After
    fun disconnect() = mqtt.stop()

    @Test
    fun aPlugIncludedWithS2ThenExcluded() {
        val repository = ZWaveInclusionRepositoryImpl()
        val viewModel = ZWaveInclusionViewModel.create(SearchUseCase(repository), GrantS2UseCase(repository),
                AcceptDskUseCase(repository), AbortSearchUseCase(repository))
        // The item carries the scanned DSK that searchForDevice uses for S2.
        val item = DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(9, ""), ZwaveProvisioning(dsk, "135"))
        val plug = bridge.newDevice(HaDevice.Kind.PLUG, "zwave", "Desk Plug", null, null, dsk)

        viewModel.searchForDevice(item)
        // bridge.call runs the press on the bridge's side, and the search is waiting for that
        // press.
        bridge.call { bridge.pressButton(plug) }
        // Polls for up to 15 s until the event becomes Configured.
        waitFor(15_000) { viewModel.state.value!!.event is Configured }

        val added = (viewModel.state.value!!.event as Configured).device
        assertNull(viewModel.state.value!!.error)
        assertEquals(UUID.fromString(plug.getUuid()), added.uuid)
        // Inclusion also puts the device into the site's list.
        assertTrue(DordavioApp.site!!.devices.contains(added))
        assertTrue(bridge.call { bridge.device(plug.getUuid()) } != null)

        var removed: Any? = null
        // Success and error both set removed, so a failure also ends the wait; a cast to Response
        // then fails instead of timing out.
        DeviceHelper.exclude(added).subscribe({ removed = it }, { removed = it })
        // Exclusion needs the same button pressed again.
        bridge.call { bridge.pressButton(plug) }
        waitFor(10_000) { removed != null }
        assertEquals(plug.getUuid(), (removed as com.dordavio.blueprint.mqtt.rx.RxMqtt.Response).response.getString("uuid"))
        assertTrue(bridge.call { bridge.device(plug.getUuid()) } == null)
        // The site list may change after the reply arrives, so the test waits for it.
        waitFor(10_000) { !DordavioApp.site!!.devices.contains(added) }
    }

    @Test
    fun aWrongS2PinIsRefusedWithTheBridgesDescription() {
        val repository = ZWaveInclusionRepositoryImpl()
        val viewModel = ZWaveInclusionViewModel.create(SearchUseCase(repository), GrantS2UseCase(repository),
                AcceptDskUseCase(repository), AbortSearchUseCase(repository))
        // the PIN (the DSK's first five digits) does not match the device's
        val item = DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(9, ""), ZwaveProvisioning("99999" + dsk.drop(5), "135"))
        val plug = bridge.newDevice(HaDevice.Kind.PLUG, "zwave", "Desk Plug", null, null, dsk)

        viewModel.searchForDevice(item)
        bridge.call { bridge.pressButton(plug) }
        waitFor(15_000) { viewModel.state.value!!.error != null }
        assertEquals("S2 bootstrapping failed: the DSK does not match",
                (viewModel.state.value!!.error as? InclusionException)?.description)
    }
}
