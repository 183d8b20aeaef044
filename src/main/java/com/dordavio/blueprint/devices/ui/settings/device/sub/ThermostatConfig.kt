/*
 * Holds a thermostat's optional settings, where a null field means the device did not report that
 * setting: the supported checks test for null and the getters fall back to zero or false. The
 * swing, differential and calibration getters halve the stored value when the unit flag is
 * Celsius, while their setters store the given value unchanged.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

data class ThermostatConfig(
    private var celsius: Boolean? = null,
    private var hvacMode: Double? = null,
    private var swingValue: Double? = null,
    private var differentialValue: Double? = null,
    private var tempCalibration: Double? = null,
    private var ledDimming: Int? = null,
    private var displayAlwaysOn: Boolean? = null,
    private var auxModeEnabled: Boolean? = null
) {
    fun supportsUnits() = celsius != null
    fun isCelsius() = celsius ?: false

    fun isHvacModeChangesSupported() = hvacMode != null
    /**
     * The stored Double is truncated to an Int, so 2.7 reads as 2.
     */
    fun getHvacMode() = hvacMode?.toInt() ?: 0
    fun setHvacMode(mode: Int) {
        hvacMode = mode.toDouble()
    }

    fun isSwingSupported() = swingValue != null
    /**
     * In Celsius a stored 3.0 reads as 3.0 / 2.0 * 10.0 / 10 = 1.5; the * 10.0 / 10 step leaves
     * the value unchanged.
     */
    var swing
        get() = if (this.isCelsius()) ((swingValue ?: 0.0) / 2.0 * 10.0 / 10).toDouble()
        else (swingValue ?: 0.0).toDouble()
        set(swing) {
            swingValue = swing
        }

    fun isDifferentialSupported() = differentialValue != null
    var differential
        get() = if (this.isCelsius()) ((differentialValue ?: 0.0) / 2.0 * 10.0 / 10).toDouble()
        else (differentialValue ?: 0.0).toDouble()
        set(differential) {
            differentialValue = differential
        }

    fun isAlwaysOnSupported() = displayAlwaysOn != null
    fun isDisplayAlwaysOn() = displayAlwaysOn ?: false
    fun setDisplayAlwaysOnEnabled(enable: Boolean) {
        displayAlwaysOn = enable
    }

    fun isTemperatureCalibrationSupported() = tempCalibration != null
    /**
     * A stored 254.0 becomes 254 - 256 = -2.0, then -1.0 in Celsius.
     */
    var temperatureCalibration
        // values above 5 are stored as an unsigned byte and wrap to negative offsets
        get() = (tempCalibration ?: 0.0)
            .let { temp -> if (temp > 5) temp - 256f else temp }
            .let { temp -> if (this.isCelsius()) (temp / 2.0 * 10.0 / 10).toDouble() else temp }
        set(calibration) {
            tempCalibration = calibration
        }

    fun isLedDimmingSupported() = ledDimming != null
    var ledDimLevel
        get() = ledDimming ?: 0
        set(level) {
            ledDimming = level
        }

    /**
     * Unlike the other settings, aux mode has no supported check and reads false when absent.
     */
    var isAuxModeEnabled
        get() = auxModeEnabled ?: false
        set(enabled) {
            auxModeEnabled = enabled
        }
}
