/*
 * Pairs an optional integer key with a mutable, optional double value.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

data class ConfigValue(val key: Int?, var value: Double?)
