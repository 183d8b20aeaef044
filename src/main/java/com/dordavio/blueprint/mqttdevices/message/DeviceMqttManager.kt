/*
 * Keeps process-wide registries of device event listeners: one HashMap per event kind, keyed by
 * UUID, plus two single-slot listeners for network state and gas AMR. Every add method stores a
 * listener only if its UUID is absent from that kind's map, so the first registration for a UUID
 * wins until the matching remove clears it. The maps are internal, so other code in the module
 * reads them directly. This object only registers and removes listeners; nothing here dispatches
 * events.
 */
package com.dordavio.blueprint.mqttdevices.message

import android.util.Log

import com.dordavio.blueprint.mqttdevices.device.interfaces.BasicValueChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.BatteryLevelChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySensorChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.BinarySwitchValueChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.COAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.ColorSwitchValueChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.DemandResponseEnlistment
import com.dordavio.blueprint.mqttdevices.device.interfaces.DoorLockOperationChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.ElectricMetering
import com.dordavio.blueprint.mqttdevices.device.interfaces.GasAmrListener
import com.dordavio.blueprint.mqttdevices.device.interfaces.Hail
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSensorChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.MultiLevelSwitchValueChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.NetworkStateChange
import com.dordavio.blueprint.mqttdevices.device.interfaces.Notification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityAccessEntryAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SecurityMotionAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.SmokeAlarmNotification
import com.dordavio.blueprint.mqttdevices.device.interfaces.ThermostatControl
import com.dordavio.blueprint.mqttdevices.device.interfaces.WaterAlarmNotification

import java.util.UUID

object DeviceMqttManager {

    /**
     * Each map holds at most one listener per UUID, and the maps are independent, so one UUID can
     * have listeners in several maps at once.
     */
    internal val thermostatControlMap = HashMap<UUID, ThermostatControl>()
    internal val basicValueChangedMap = HashMap<UUID, BasicValueChange>()
    internal val multiLevelSwitchChangedMap = HashMap<UUID, MultiLevelSwitchValueChange>()
    internal val binarySwitchChangedMap = HashMap<UUID, BinarySwitchValueChange>()
    internal val hailMap = HashMap<UUID, Hail>()
    internal val colorSwitchMap = HashMap<UUID, ColorSwitchValueChange>()
    internal val meteringMap = HashMap<UUID, ElectricMetering>()
    /**
     * The five alarm maps are declared with the common Notification type. Their add methods accept
     * narrower types such as SmokeAlarmNotification, so entries go in as the subtype but readers
     * see only Notification.
     */
    internal val smokeAlarmMap = HashMap<UUID, Notification>()
    internal val coAlarmMap = HashMap<UUID, Notification>()
    internal val waterAlarmMap = HashMap<UUID, Notification>()
    internal val securityAlertMap = HashMap<UUID, Notification>()
    internal val securityAccessEntryAlarmMap = HashMap<UUID, Notification>()
    /**
     * Filled only by addUnsupportedNotificationListener, which accepts any Notification rather
     * than a specific alarm subtype.
     */
    internal val unsupportedNotificationMap = HashMap<UUID, Notification>()
    internal val binarySensorChangeMap = HashMap<UUID, BinarySensorChange>()
    internal val batteryLevelMap = HashMap<UUID, BatteryLevelChange>()
    internal val multiLevelSensorChangeMap = HashMap<UUID, MultiLevelSensorChange>()
    internal val doorLockChangeMap = HashMap<UUID, DoorLockOperationChange>()
    internal val drEnlistmentMap = HashMap<UUID, DemandResponseEnlistment>()

    /**
     * Single slot, unlike the maps: setting a listener replaces any earlier one without a check,
     * and null means no listener is registered.
     */
    internal var networkStateChangeListener: NetworkStateChange? = null
    /**
     * Same single-slot rule as networkStateChangeListener: set replaces, remove clears.
     */
    internal var gasAmrListener: GasAmrListener? = null

    /**
     * The object is initialised once, on first access, so this log line appears once per process.
     */
    init {
        Log.d(DeviceMqttManager::class.java.simpleName, "init()")
    }

    @JvmStatic
    fun addBatteryLevelListener(listener: BatteryLevelChange, uuid: UUID) {
        // Keep-first rule: after add(A, u) then add(B, u), the map still holds A. B takes effect
        // only after removeBatteryLevelListener(u) is called and B is added again.
        if (!mapContainsKey(batteryLevelMap, uuid)) {
            batteryLevelMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeBatteryLevelListener(uuid: UUID) {
        // Removing a UUID that was never added does nothing and throws nothing.
        batteryLevelMap.remove(uuid)
    }

    @JvmStatic
    fun addMultiLevelSensorListener(listener: MultiLevelSensorChange, uuid: UUID) {
        if (!mapContainsKey(multiLevelSensorChangeMap, uuid)) {
            multiLevelSensorChangeMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeMultiLevelSensorListener(uuid: UUID) {
        multiLevelSensorChangeMap.remove(uuid)
    }

    @JvmStatic
    fun addThermostatControlListener(listener: ThermostatControl, uuid: UUID) {
        if (!mapContainsKey(thermostatControlMap, uuid)) {
            thermostatControlMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeThermostatControlListener(uuid: UUID) {
        thermostatControlMap.remove(uuid)
    }

    @JvmStatic
    fun addDemandResponseEnlistmentListener(listener: DemandResponseEnlistment, uuid: UUID) {
        if (!mapContainsKey(drEnlistmentMap, uuid)) {
            drEnlistmentMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeDemandResponseEnlistmentListener(uuid: UUID) {
        drEnlistmentMap.remove(uuid)
    }

    @JvmStatic
    fun addBasicValueListener(listener: BasicValueChange, uuid: UUID) {
        if (!mapContainsKey(basicValueChangedMap, uuid)) {
            basicValueChangedMap.put(uuid, listener)
        }
    }

    /**
     * Clears the entry in basicValueChangedMap, the same map that addBasicValueListener fills.
     */
    @JvmStatic
    fun removeBasicUpdateListener(uuid: UUID) {
        basicValueChangedMap.remove(uuid)
    }

    @JvmStatic
    fun addMultiLevelSwitchListener(listener: MultiLevelSwitchValueChange, uuid: UUID) {
        if (!mapContainsKey(multiLevelSwitchChangedMap, uuid)) {
            multiLevelSwitchChangedMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeMultiLevelSwitchListener(uuid: UUID) {
        multiLevelSwitchChangedMap.remove(uuid)
    }

    @JvmStatic
    fun addHailListener(listener: Hail, uuid: UUID) {
        if (!mapContainsKey(hailMap, uuid)) {
            hailMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeHailListener(uuid: UUID) {
        hailMap.remove(uuid)
    }

    @JvmStatic
    fun addColorSwitchListener(listener: ColorSwitchValueChange, uuid: UUID) {
        if (!mapContainsKey(colorSwitchMap, uuid)) {
            colorSwitchMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeColorSwitchListener(uuid: UUID) {
        colorSwitchMap.remove(uuid)
    }

    @JvmStatic
    fun addBinarySwitchListener(listener: BinarySwitchValueChange, uuid: UUID) {
        if (!mapContainsKey(binarySwitchChangedMap, uuid)) {
            binarySwitchChangedMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeBinarySwitchListener(uuid: UUID) {
        binarySwitchChangedMap.remove(uuid)
    }

    /**
     * Overwrites unconditionally, so a second call replaces the first listener instead of being
     * ignored as the map-based adds are.
     */
    @JvmStatic
    fun setNetworkStateChangeListener(listener: NetworkStateChange) {
        networkStateChangeListener = listener
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun removeNetworkStateChangeListener(listener: NetworkStateChange) {
        // The argument is not compared with the stored listener. Whatever listener is currently
        // set is cleared, even one registered by a different caller.
        networkStateChangeListener = null
    }

    /**
     * The alarm add methods take the UUID first and the listener second, the reverse of the other
     * add methods. Java callers must match this order.
     */
    @JvmStatic
    fun addSmokeAlarmListener(uuid: UUID, listener: SmokeAlarmNotification) {
        if (!mapContainsKey(smokeAlarmMap, uuid)) {
            smokeAlarmMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeSmokeAlarmListener(uuid: UUID) {
        smokeAlarmMap.remove(uuid)
    }

    @JvmStatic
    fun addCOAlarmListener(uuid: UUID, listener: COAlarmNotification) {
        if (!mapContainsKey(coAlarmMap, uuid)) {
            coAlarmMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeCOAlarmListener(uuid: UUID) {
        coAlarmMap.remove(uuid)
    }

    @JvmStatic
    fun addSecurityAlarmListener(uuid: UUID, listener: SecurityMotionAlarmNotification) {
        // Motion alarm listeners are stored in securityAlertMap, which is separate from
        // securityAccessEntryAlarmMap, so each UUID can hold one of each.
        if (!mapContainsKey(securityAlertMap, uuid)) {
            securityAlertMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeSecurityAlarmListener(uuid: UUID) {
        securityAlertMap.remove(uuid)
    }

    @JvmStatic
    fun addWaterAlarmListener(uuid: UUID, listener: WaterAlarmNotification) {
        if (!mapContainsKey(waterAlarmMap, uuid)) {
            waterAlarmMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeWaterAlarmListener(uuid: UUID) {
        waterAlarmMap.remove(uuid)
    }

    @JvmStatic
    fun addSecurityAccessEntryAlarmListener(uuid: UUID, listener: SecurityAccessEntryAlarmNotification) {
        if (!mapContainsKey(securityAccessEntryAlarmMap, uuid)) {
            securityAccessEntryAlarmMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeSecurityAccessEntryAlarmListener(uuid: UUID) {
        securityAccessEntryAlarmMap.remove(uuid)
    }

    @JvmStatic
    fun addBinarySensorChangeListener(listener: BinarySensorChange, uuid: UUID) {
        if (!mapContainsKey(binarySensorChangeMap, uuid)) {
            binarySensorChangeMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeBinarySensorChangeListener(uuid: UUID) {
        binarySensorChangeMap.remove(uuid)
    }

    @JvmStatic
    fun addMeteringListener(listener: ElectricMetering, uuid: UUID) {
        if (!mapContainsKey(meteringMap, uuid)) {
            meteringMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeMeteringListener(uuid: UUID) {
        meteringMap.remove(uuid)
    }

    /**
     * Like the alarm methods, this takes the UUID before the listener.
     */
    @JvmStatic
    fun addDoorLockOperationChangeListener(uuid: UUID, listener: DoorLockOperationChange) {
        if (!mapContainsKey(doorLockChangeMap, uuid)) {
            doorLockChangeMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeDoorLockOperationChangeListener(uuid: UUID) {
        doorLockChangeMap.remove(uuid)
    }

    @JvmStatic
    fun addUnsupportedNotificationListener(listener: Notification, uuid: UUID) {
        if (!mapContainsKey(unsupportedNotificationMap, uuid)) {
            unsupportedNotificationMap.put(uuid, listener)
        }
    }

    @JvmStatic
    fun removeUnsupportedNotificationListener(uuid: UUID) {
        unsupportedNotificationMap.remove(uuid)
    }

    @JvmStatic
    fun setGasAmrListener(listener: GasAmrListener) {
        gasAmrListener = listener
    }

    @JvmStatic
    fun removeGasAmrListener() {
        gasAmrListener = null
    }

    /**
     * The star projection lets one helper accept every map regardless of its listener type. It
     * only checks the key, so a UUID mapped to any listener counts as present.
     */
    private fun mapContainsKey(map: HashMap<UUID, *>, key: UUID): Boolean {
        return map.containsKey(key)
    }
}
