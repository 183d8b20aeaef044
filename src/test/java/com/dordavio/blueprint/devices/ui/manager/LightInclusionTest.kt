package com.dordavio.blueprint.devices.ui.manager

import com.dordavio.blueprint.DordavioApp
import com.dordavio.blueprint.devices.ui.manager.DeviceListTest.texts
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.domain.customer.Site
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.setup.device.DeviceItemHelper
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
import energybridge.HaDevice
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Z-Wave light included (S2, scanned DSK) on the Devices tab's bridge (MqttStandIn): the metadata
 * that the app writes on the bridge at the inclusion reads back as a light.
 */
@RunWith(RobolectricTestRunner::class)
class LightInclusionTest {
    private val dsk = "1234523456345674567856789678907890189012"
    private val mqtt = MqttStandIn()

    @After
    fun stop() = mqtt.stop()

    @Test
    fun anIncludedLightIsListedUnderLights() {
        val home = mqtt.devicesTab("0C:1C:57:00:00:24", MqttStandIn::livePlan, "Lights")
        val bridge = mqtt.bridge
        val repository = ZWaveInclusionRepositoryImpl()
        val viewModel = ZWaveInclusionViewModel.create(SearchUseCase(repository), GrantS2UseCase(repository),
                AcceptDskUseCase(repository), AbortSearchUseCase(repository))
        val light = bridge.newDevice(HaDevice.Kind.LIGHT, "zwave", "Porch Light", null, null, dsk)

        // The search starts before the button press, so the view model is already listening when
        // the light announces itself.
        viewModel.searchForDevice(DeviceItemHelper.buildGenericItem(GenericAddDeviceItem(9, ""), ZwaveProvisioning(dsk, "135")))
        bridge.call { bridge.pressButton(light) }
        // Polls until the state's event is Configured and hands back its device; any other event
        // gives null and keeps the wait going.
        val added = waitFor(15_000) { (viewModel.state.value!!.event as? Configured)?.device }!!
        // every value of the app's metadata has reached the bridge
        waitFor(10_000) { bridge.call { added.metadata.toOptionsBundle(false).all { (k, v) -> light.display.get(k)?.asString == v.toString() } } }

        // the bridge's device list, as the app reads it again
        var parsed = false
        // The listener is added before the pull, so a PARSED event that comes quickly is not
        // missed.
        DordavioApp.site!!.addDeviceListListener { if (it == Site.DeviceListEvent.PARSED) parsed = true }
        DordavioApp.site!!.pullDeviceList()
        waitFor(10_000) { parsed }
        assertTrue(DordavioApp.site!!.getDevicesOfType(Type.INDOOR_LIGHTING).any { it.uuid.toString() == light.getUuid() })
        // The text right after "Lights" is the group's count, which must reach 2 with the new
        // light included.
        waitFor(10_000) { texts(home.window.decorView, ArrayList()).let { it[it.indexOf("Lights") + 1] == "2 Connected" } }
    }
}
