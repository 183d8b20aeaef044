/*
 * Device categories, each tied to an integer code; OTHER uses -1.
 */
package com.dordavio.blueprint.rewrite.usage.domain

enum class DeviceType(val code: Int) {
    ALL_USAGE(2),
    FRIDGE(9),
    HVAC(17),
    METERING(18),
    PLUG(19),
    AMI_GAS(5),
    ALWAYS_ON(10),
    CLAMP(29),
    OTHER(-1)
}
