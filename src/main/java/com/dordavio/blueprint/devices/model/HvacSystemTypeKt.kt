@file:JvmName("HvacSystemTypeKt")

package com.dordavio.blueprint.devices.model

/**
 * Whether the given system type is one of the heat pump types.
 */
fun Thermostat.isUsingHeatPump(systemType: HvacSystemType): Boolean =
    systemType == HvacSystemType.HeatPumpWithO
        || systemType == HvacSystemType.HeatPumpWithB
        || systemType == HvacSystemType.HeatPumpWithBAndAux
        || systemType == HvacSystemType.HeatPumpWithOAndAux
