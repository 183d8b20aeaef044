/*
 * Turns devices and catalog entries into DeviceItem records for the device setup screens.
 * toDeviceItem picks a category and child item from a device's Type and, for plugs, motion sensors
 * and open/close sensors, from the model that MfgProductIdMap.getMatch returns. It then hands the
 * child to one of the build*Item methods. Each of those starts from getDeviceItemBuilder, which
 * copies the child's name, id and setup fields, and then adds the device type, protocol and uuid.
 * buildGenericItem builds entries that have no catalog child, taking names and icons from the
 * protocol and, for subcategories, from getSetupResources. The object holds no state, so its
 * methods can be called in any order.
 */
package com.dordavio.blueprint.setup.device

import android.content.Context

import com.dordavio.blueprint.R
import com.dordavio.blueprint.devices.model.Light
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryChildItem
import com.dordavio.blueprint.devices.ui.manager.add.items.DeviceCategoryItem
import com.dordavio.blueprint.devices.ui.manager.add.items.GenericAddDeviceItem
import com.dordavio.blueprint.devices.ui.manager.items.DeviceItem
import com.dordavio.blueprint.devices.ui.manager.items.Item
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.MfgProductIdMap
import com.dordavio.blueprint.mqttdevices.device.metadata.Protocol
import com.dordavio.blueprint.mqttdevices.device.metadata.Type
import com.dordavio.blueprint.setup.pages.ha.scanner.ZwaveProvisioning
import com.dordavio.blueprint.util.Tuple3

import java.util.UUID

object DeviceItemHelper {

    // Numbers passed to DeviceCategoryItem are category ids, those passed to DeviceCategoryChildItem are item ids
    @JvmStatic
    fun toDeviceItem(context: Context?, device: Device): DeviceItem? {
        // Looked up once and read only by the PLUG, MOTION and OPENCLOSE branches; it can be null
        // when no known model matches.
        val supportedDevice = MfgProductIdMap.getMatch(device)
        when (device.type) {
            Type.THERMOSTAT -> {
                val category = DeviceCategoryItem(context, DeviceCategoryItem.THERMOSTATS)
                // Dordavio thermostats get child id 1002 and others get 1000; buildThermostatItem
                // treats both as Z-Wave.
                val child: Int = if (device.isDordavioDevice) DeviceCategoryChildItem.PWLY_THERMOSTAT else DeviceCategoryChildItem.ZWAVE_THERMOSTAT
                return buildThermostatItem(device.uuid,
                        DeviceCategoryChildItem(child, category))
            }
            Type.OUTDOOR_LIGHTING, Type.INDOOR_LIGHTING -> {
                // The cast requires every lighting-type device to be a Light; any other class here
                // throws ClassCastException.
                val child: DeviceCategoryChildItem = if ((device as Light).isSupportedLightSwitch) {
                    val category = DeviceCategoryItem(context, DeviceCategoryItem.LIGHT_SWITCHES)
                    DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_DIMMER_SWITCH, category)
                } else {
                    val category = DeviceCategoryItem(context, DeviceCategoryItem.LIGHTS_AND_SWITCHES)
                    DeviceCategoryChildItem(DeviceCategoryChildItem.LIGHT_BULB, category)
                }
                return buildLightItem(device.uuid, child)
            }
            Type.PLUG -> {
                // Two models return early with their own child; a null match or any other model
                // skips this block and reaches the plain PLUGS path below.
                if (supportedDevice != null) {
                    when (supportedDevice) {
                        MfgProductIdMap.SupportedDevice.Jasco_OutdoorSmartSwitch_HighAmp -> {
                            val category = DeviceCategoryItem(context, DeviceCategoryItem.LOAD_CONTROLLERS)
                            // The high-amp switch is listed under LOAD_CONTROLLERS but is still
                            // built by buildPlugItem, so its device type stays PLUG.
                            return buildPlugItem(device.uuid, DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_HIGH_AMP_LOAD_CONTROLLER,
                                    category))
                        }
                        MfgProductIdMap.SupportedDevice.GE_14284_Outdoor_Smart_Switch -> {
                            val category = DeviceCategoryItem(context, DeviceCategoryItem.PLUGS)
                            return buildPlugItem(device.uuid, DeviceCategoryChildItem(DeviceCategoryChildItem.JASCO_OUTDOOR_SWITCH, category))
                        }
                        else -> {
                        }
                    }
                }

                // Example: Aeotec_SmartSwitch6 becomes AEOTEC_SMART_SWITCH, while a plug with no
                // match or an unlisted model becomes ZWAVE_PLUG, both under PLUGS.
                val category = DeviceCategoryItem(context, DeviceCategoryItem.PLUGS)
                val child: DeviceCategoryChildItem = if (supportedDevice === MfgProductIdMap.SupportedDevice.Aeotec_SmartSwitch6) {
                    DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_SMART_SWITCH, category)
                } else {
                    DeviceCategoryChildItem(DeviceCategoryChildItem.ZWAVE_PLUG, category)
                }
                return buildPlugItem(device.uuid, child)
            }
            Type.MOTION -> {
                val child: DeviceCategoryChildItem
                // Both branches use MOTION_SENSORS and differ only in child id; buildSensorItem
                // maps either id back to Type.MOTION, so a new motion child id must be added there
                // too or it comes back as SENSOR.
                if (supportedDevice === MfgProductIdMap.SupportedDevice.Aeotec_MultiSensor6) {
                    val category = DeviceCategoryItem(context, DeviceCategoryItem.MOTION_SENSORS)
                    child = DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_MULTISENSOR6, category)
                } else {
                    val category = DeviceCategoryItem(context, DeviceCategoryItem.MOTION_SENSORS)
                    child = DeviceCategoryChildItem(DeviceCategoryChildItem.MOTION_SENSOR, category)
                }
                return buildSensorItem(device.uuid, child)
            }
            Type.SMOKE -> {
                val category = DeviceCategoryItem(context, DeviceCategoryItem.SMOKE_DETECTORS)
                return buildSensorItem(device.uuid, DeviceCategoryChildItem(DeviceCategoryChildItem.SMOKE_DETECTOR, category))
            }
            Type.WATER -> {
                val category = DeviceCategoryItem(context, DeviceCategoryItem.MOISTURE_SENSORS)
                // buildSensorItem turns MOISTURE_SENSOR back into Type.WATER, so the type survives
                // the round trip.
                return buildSensorItem(device.uuid, DeviceCategoryChildItem(DeviceCategoryChildItem.MOISTURE_SENSOR, category))
            }
            Type.OPENCLOSE -> {
                val child: DeviceCategoryChildItem
                // As with motion, both child ids here are mapped back to Type.OPENCLOSE by
                // buildSensorItem.
                if (supportedDevice === MfgProductIdMap.SupportedDevice.Aeotec_DoorWindow_Sensor6) {
                    val category = DeviceCategoryItem(context, DeviceCategoryItem.OPENCLOSE_SENSORS)
                    child = DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_DOOR_WINDOW_SENSOR6, category)
                } else {
                    val category = DeviceCategoryItem(context, DeviceCategoryItem.OPENCLOSE_SENSORS)
                    child = DeviceCategoryChildItem(DeviceCategoryChildItem.OPEN_CLOSE_SENSOR, category)
                }
                return buildSensorItem(device.uuid, child)
            }
            Type.DOOR_LOCK -> {
                val category = DeviceCategoryItem(context, DeviceCategoryItem.DOOR_LOCKS)
                return buildDoorLockItem(device.uuid, DeviceCategoryChildItem(DeviceCategoryChildItem.DOOR_LOCK, category))
            }
            Type.CLAMP -> {
                val category = DeviceCategoryItem(context, DeviceCategoryItem.CLAMPS)
                // Every clamp gets the AEOTEC_CLAMP child, whatever model the lookup matched.
                return buildClampItem(device.uuid, DeviceCategoryChildItem(DeviceCategoryChildItem.AEOTEC_CLAMP, category))
            }
            else -> return null
        }
    }

    /**
     * Copies only the fields taken from the catalog child and sets no icon; callers still set
     * device type, protocol and uuid before build().
     */
    private fun getDeviceItemBuilder(child: DeviceCategoryChildItem): DeviceItem.Builder {
        val builder = DeviceItem.Builder()
        builder.setName(child.name)
        builder.setItemId(child.id)
        builder.setSetupName(child.setupName)
        builder.setSetupType(child.setupType)
        builder.setSetupIcon(child.setupIcon)
        builder.setSetupUrl(child.setupUrl)
        return builder
    }

    /**
     * item must be a DeviceCategoryChildItem, or the cast throws ClassCastException. The protocol
     * follows the child id: ZWAVE_THERMOSTAT, PWLY_THERMOSTAT and RADIO_THERMOSTAT give ZWAVE,
     * SINOPE_THERMOSTAT gives ZIGBEE, ECOBEE_THERMOSTAT gives WIFI, and any other id leaves the
     * protocol null.
     */
    @JvmStatic
    fun buildThermostatItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        builder.setDeviceType(Type.THERMOSTAT)
        builder.setUuid(uuid)
        val protocol: Protocol?
        when (child.id) {
            DeviceCategoryChildItem.ZWAVE_THERMOSTAT, DeviceCategoryChildItem.PWLY_THERMOSTAT, DeviceCategoryChildItem.RADIO_THERMOSTAT -> protocol = Protocol.ZWAVE
            DeviceCategoryChildItem.SINOPE_THERMOSTAT -> protocol = Protocol.ZIGBEE
            DeviceCategoryChildItem.ECOBEE_THERMOSTAT -> protocol = Protocol.WIFI
            else -> protocol = null
        }
        builder.setProtocol(protocol)
        return builder.build()
    }

    /**
     * Type is always PLUG and protocol always ZWAVE for every child, load controllers included;
     * the cast has the same precondition as buildThermostatItem.
     */
    @JvmStatic
    fun buildPlugItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        builder.setDeviceType(Type.PLUG)
        builder.setProtocol(Protocol.ZWAVE)
        builder.setUuid(uuid)
        return builder.build()
    }

    /**
     * Type is fixed to INDOOR_LIGHTING for every child, so an OUTDOOR_LIGHTING device passed
     * through toDeviceItem comes back as INDOOR_LIGHTING.
     */
    @JvmStatic
    fun buildLightItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        builder.setDeviceType(Type.INDOOR_LIGHTING)
        builder.setProtocol(Protocol.ZWAVE)
        builder.setUuid(uuid)
        return builder.build()
    }

    /**
     * The device type comes from the child id, not from the caller, so toDeviceItem's sensor
     * branches depend on this table. For example, FIRST_ALERT_SMOKE_DETECTOR gives SMOKE, and an
     * id that is not listed falls back to SENSOR.
     */
    @JvmStatic
    fun buildSensorItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        val deviceType: Type
        when (child.id) {
            DeviceCategoryChildItem.SMOKE_DETECTOR, DeviceCategoryChildItem.FIRST_ALERT_SMOKE_DETECTOR -> deviceType = Type.SMOKE
            DeviceCategoryChildItem.MOTION_SENSOR, DeviceCategoryChildItem.AEOTEC_MULTISENSOR6 -> deviceType = Type.MOTION
            DeviceCategoryChildItem.OPEN_CLOSE_SENSOR, DeviceCategoryChildItem.AEOTEC_DOOR_WINDOW_SENSOR6 -> deviceType = Type.OPENCLOSE
            DeviceCategoryChildItem.MOISTURE_SENSOR -> deviceType = Type.WATER
            else -> deviceType = Type.SENSOR
        }
        builder.setDeviceType(deviceType)
        builder.setProtocol(Protocol.ZWAVE)
        builder.setUuid(uuid)
        return builder.build()
    }

    /**
     * Same shape as buildPlugItem, with type DOOR_LOCK and the same cast precondition.
     */
    @JvmStatic
    fun buildDoorLockItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        builder.setDeviceType(Type.DOOR_LOCK)
        builder.setProtocol(Protocol.ZWAVE)
        builder.setUuid(uuid)
        return builder.build()
    }

    /**
     * Same shape as buildPlugItem, with type CLAMP.
     */
    @JvmStatic
    fun buildClampItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        builder.setDeviceType(Type.CLAMP)
        builder.setProtocol(Protocol.ZWAVE)
        builder.setUuid(uuid)
        return builder.build()
    }


    /**
     * toDeviceItem never calls this, because it has no SECONDARY_CONTROLLER branch; it is reached
     * only through direct calls.
     */
    @JvmStatic
    fun buildSecondaryControllerItem(uuid: UUID?, item: Item): DeviceItem {
        val child = item as DeviceCategoryChildItem
        val builder = getDeviceItemBuilder(child)
        builder.setDeviceType(Type.SECONDARY_CONTROLLER)
        builder.setProtocol(Protocol.ZWAVE)
        builder.setUuid(uuid)
        return builder.build()
    }

    /**
     * Builds an entry with no catalog child, so the item id is -1 and the names, setup text and
     * icons come from the protocol and the parent category. provisioning is attached only on the
     * Z-Wave paths; Zigbee and unknown types drop it.
     */
    @JvmStatic
    fun buildGenericItem(item: GenericAddDeviceItem, provisioning: ZwaveProvisioning? = null): DeviceItem {
        val builder = DeviceItem.Builder()
        builder.setItemId(-1)

        // Item type 9 is Z-Wave, 10 is Zigbee
        val protocol: Protocol? = when (item.type) {
            GenericAddDeviceItem.GENERIC_ZWAVE -> Protocol.ZWAVE
            GenericAddDeviceItem.GENERIC_ZIGBEE -> Protocol.ZIGBEE
            else -> null
        }

        // Any item type other than the two generic constants leaves the protocol null, so none of
        // the name or setup branches below run.
        builder.setProtocol(protocol)

        if (item.parent == null) {
            // If no parent is set, this is the generic add-device item
            if (protocol == Protocol.ZWAVE) {
                builder.setName("Z-Wave Device")
                builder.setSetupName("Add Z-Wave Device")
                builder.setSetupIcon(R.drawable.ic_zigbee_setup_generic)
                builder.setZWaveProvisioning(provisioning)
            } else if (protocol == Protocol.ZIGBEE) {
                builder.setName("Zigbee Device")
                builder.setSetupName("Add Zigbee Device")
                builder.setSetupIcon(R.drawable.ic_zigbee_setup_generic)
            }
        } else {
            // This a generic device subcategory
            val parent = item.parent
            // A parent that is not a DeviceCategoryItem leaves only the item id and protocol set.
            // A category parent supplies the device type and list icon for every protocol, null
            // included.
            if (parent is DeviceCategoryItem) {
                builder.setDeviceType(parent.deviceType)
                builder.setIcon(parent.iconResource)

                when (protocol) {
                    Protocol.ZIGBEE -> {
                        // Only the icon is used; Zigbee subcategory entries keep the fixed generic
                        // names, and no setup type is set.
                        val (_, _, iconResource) = getSetupResources(parent)
                        builder.setName("Zigbee Device")
                        builder.setSetupName("Add Zigbee Device")
                        builder.setSetupIcon(iconResource)
                    }
                    Protocol.ZWAVE -> {
                        // Destructuring follows the Tuple3 order of name, copy and icon. Example:
                        // a PLUGS parent gives name and setup name "Plug", setup type "Plug" and
                        // the plug setup icon, while a MOTION_SENSORS parent gives "Motion",
                        // "Sensor" and the motion icon.
                        val (name, copy, iconResource) = getSetupResources(parent)
                        builder.setName(name)
                        builder.setSetupName(name)
                        builder.setSetupType(copy)
                        builder.setSetupIcon(iconResource)
                        builder.setZWaveProvisioning(provisioning)
                    }
                    else -> {
                    }
                }
            }
        }
        return builder.build()
    }

    // region Generic Device Setup Assets
    // Setup name, setup type and setup icon for a category id
    private fun getSetupResources(categoryItem: DeviceCategoryItem): Tuple3<String, String, Int> {
        // The three values are declared without initial values, and the compiler requires every
        // when branch to assign all of them before the return.
        val name: String
        val copy: String
        val iconResource: Int

        // Keyed on the parent's category id. SENSORS and MOTION_SENSORS share the motion icon, and
        // SECONDARY_CONTROLLERS reuses the plug icon.
        when (categoryItem.id) {
            DeviceCategoryItem.PLUGS -> {
                name = "Plug"
                copy = "Plug"
                iconResource = R.drawable.ic_generic_zwave_setup_plug
            }
            DeviceCategoryItem.OPENCLOSE_SENSORS -> {
                name = "Open/Close Sensor"
                copy = "Sensor"
                iconResource = R.drawable.ic_generic_zwave_setup_sensor_openclose
            }
            DeviceCategoryItem.DOOR_LOCKS -> {
                name = "Door Lock"
                copy = "Door Lock"
                iconResource = R.drawable.ic_generic_zwave_setup_doorlock
            }
            DeviceCategoryItem.LIGHTS_AND_SWITCHES -> {
                name = "Lights & Switches"
                copy = "Lights & Switches"
                iconResource = R.drawable.ic_generic_zwave_setup_light_bulb
            }
            DeviceCategoryItem.SENSORS -> {
                name = "Sensors"
                copy = "Sensor"
                iconResource = R.drawable.ic_generic_zwave_setup_sensor_motion
            }
            DeviceCategoryItem.MOTION_SENSORS -> {
                name = "Motion"
                copy = "Sensor"
                iconResource = R.drawable.ic_generic_zwave_setup_sensor_motion
            }
            DeviceCategoryItem.SMOKE_DETECTORS -> {
                name = "Smoke/CO Detector"
                copy = "Sensor"
                iconResource = R.drawable.ic_generic_zwave_setup_sensor_smoke
            }
            DeviceCategoryItem.MOISTURE_SENSORS -> {
                name = "Water Sensor"
                copy = "Sensor"
                iconResource = R.drawable.ic_generic_zwave_setup_sensor_moisture
            }
            DeviceCategoryItem.THERMOSTATS -> {
                name = "Thermostat"
                copy = "Thermostat"
                iconResource = R.drawable.ic_generic_zwave_setup_stat
            }
            // The setup type is "Plug", the same as in the PLUGS branch.
            DeviceCategoryItem.LOAD_CONTROLLERS -> {
                name = "Load Controllers"
                copy = "Plug"
                iconResource = R.drawable.ic_jasco_zwave_setup_load_controller
            }
            DeviceCategoryItem.CLAMPS -> {
                name = "Clamps"
                copy = "Clamps"
                iconResource = R.drawable.ic_aeotec_zwave_setup_clamps
            }
            DeviceCategoryItem.SECONDARY_CONTROLLERS -> {
                name = "Secondary Controllers"
                copy = "SecondaryController"
                iconResource = R.drawable.ic_generic_zwave_setup_plug
            }
            else -> {
                // Unknown category ids get blank text and icon -1, and buildGenericItem passes
                // these to the builder without checking them.
                name = ""
                copy = ""
                iconResource = -1
            }
        }

        return Tuple3(name, copy, iconResource)
    }
    // endregion
}
