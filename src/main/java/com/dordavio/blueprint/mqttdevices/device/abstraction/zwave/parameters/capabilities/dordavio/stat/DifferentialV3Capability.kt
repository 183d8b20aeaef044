/*
 * Describes one-byte configuration parameter 9, whose eleven differential choices from 0 to 10 map
 * by position to raw values and are shown as strings per temperature unit. The options list order
 * ties getDefaultValue to getDisplayedValues.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability

internal class DifferentialV3Capability : Capability() {

    private val options = listOf(0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0)

    override fun getSize(): Int = 1

    override fun getNumber(): Int = 9

    fun getDefaultValue(differential: Double) : Int {
        val indexOf = options.indexOf(differential)
        // Takes the raw value at the option's position in 0..11, e.g. differential 3.0 is index 3
        // and gives 3.
        return (min..max).toList()[indexOf]
    }

    /**
     * Get all displayed value as string.
     */
    override fun getDisplayedValues(celsius: Boolean) : Array<String> = options.map{ it * 10 }
            .let { options ->
                if (celsius) {
                    // Celsius halves each choice, e.g. 3.0 becomes 30 and then "1.5", while 0.0
                    // gives "0.0".
                    options
                            .map { value ->
                                value / 2 / 10.0
                            }.map {
                                it.toString()
                            }.toTypedArray()
                } else {
                    options
                            .map { value ->
                                value / 10.0
                            }.map {
                                // Every choice here is whole, so each string drops its decimals,
                                // e.g. 3.0 gives "3".
                                if (it % 1 == 0.0) {
                                    it.toInt().toString()
                                } else {
                                    it.toString()
                                }
                            }.toTypedArray()
                }
            }
    val min: Int
        get() = 0
    val max: Int
        get() = 11
}
