/*
 * Describes one-byte configuration parameter 8, turning a swing value into a raw setting from 5 to
 * 10 and listing the six swing choices as display strings. The array in getDefaultValue and the
 * display list hold the same six choices in the same order, the latter scaled by ten.
 */
package com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.dordavio.stat

import com.dordavio.blueprint.mqttdevices.device.abstraction.zwave.parameters.capabilities.Capability

internal class SwingV3Capability : Capability() {

    override fun getSize(): Int = 1

    override fun getNumber(): Int = 8

    fun getDefaultValue(swing: Double) : Int {
        val values = arrayOf(0.5, 1.0, 2.0, 3.0, 4.0, 5.0)
        // A swing not in the array falls back to index 0, so it gets the lowest raw value, 5.
        val indexOf = values
                .indexOf(swing)
                .coerceAtLeast(0)
        // 5..10 has six entries, one for each swing choice, e.g. 2.0 is index 2 and gives 7.
        return (min..max).toList()[indexOf]
    }

    /**
     * Get all displayed value as string.
     */
    override fun getDisplayedValues(celsius: Boolean): Array<String> {
        // These are the swing choices times 10. Celsius shows half of a tenth, e.g. 5 gives "0.25"
        // and 20 gives "1.0"; Fahrenheit shows a tenth, e.g. 5 gives "0.5" and 10 gives "1".
        return arrayOf(5, 10, 20, 30, 40, 50)
                .let { options ->
                    if (celsius) {
                        options
                                .map { value ->
                                    value / 2.0 / 10.0
                                }.map {
                                    it.toString()
                                }.toTypedArray()
                    } else {
                        options
                                .map { value ->
                                    value / 10.0
                                }.map {
                                    // Only the first choice, 5, gives a fractional result here.
                                    if (it % 1 == 0.0) {
                                        it.toInt().toString()
                                    } else {
                                        it.toString()
                                    }
                                }.toTypedArray()
                    }
                }
    }

    val min: Int
        get() = 5
    val max: Int
        get() = 10
}
