/*
 * Immutable value with four string identifiers; equality compares all four.
 */
package com.dordavio.blueprint.rewrite.bluetooth

data class EnergyBridgeBleDevice(
    val uuid: String,
    val zigbeeMacAddress: String,
    val installCode: String,
    val serialNumber: String
)
