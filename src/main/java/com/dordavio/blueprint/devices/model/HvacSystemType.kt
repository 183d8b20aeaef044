package com.dordavio.blueprint.devices.model

import com.dordavio.blueprint.R

/**
 * The HVAC system type represents the type of heat pump, conventional or "using heat pump" information.
 */
sealed class HvacSystemType(val nameResource: Int, val mode: Int) {

    /**
     * mode is the value byMode looks up; a mode no type carries, such as 1, resolves to Unknown.
     */
    object Conventional : HvacSystemType(R.string.hvac_system_type_conventional, 0)
    object HeatPumpWithO : HvacSystemType(R.string.hvac_system_type_heat_pump_with_o, 2)
    object HeatPumpWithB : HvacSystemType(R.string.hvac_system_type_heat_pump_with_b, 3)
    object HeatPumpWithOAndAux :
        HvacSystemType(R.string.hvac_system_type_heat_pump_with_o_and_aux, 4)

    object HeatPumpWithBAndAux :
        HvacSystemType(R.string.hvac_system_type_heat_pump_with_b_and_aux, 5)

    /**
     * -1 marks Unknown, which is also the fallback for null or unmatched modes.
     */
    object Unknown : HvacSystemType(R.string.hvac_system_type_unknown, -1)

    companion object {
        /**
         * List of all [HvacSystemType] objects.
         *
         * @return [HvacSystemType] objects.
         */
        fun listOf(): List<HvacSystemType> = kotlin.collections.listOf(
            Conventional,
            HeatPumpWithO,
            HeatPumpWithB,
            HeatPumpWithOAndAux,
            HeatPumpWithBAndAux,
            Unknown
        )

        /**
         * System type by logical mode.
         *
         * @param mode Logical mode value.
         * @return [HvacSystemType] object.
         */
        fun byMode(mode: Int?): HvacSystemType {
            // If two types shared a mode, find would return the earlier one in listOf order.
            return listOf().find { it.mode == mode } ?: Unknown
        }
    }
}
