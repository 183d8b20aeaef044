package com.dordavio.blueprint.devices.model.energybridge

import com.dordavio.blueprint.extensions.now

/**
 * States of the Energy Bridge's readings.
 */
sealed class BridgeState {
    /** Usage value at the specified epoch millis time */
    data class Summation(val timestamp: Long, val usage: Double) : BridgeState()

    /** Waiting for the first usage value */
    object WaitingDemand : InstantDemand(now().millis, 0.0)

    /** Usage value at the specified epoch millis time */
    open class InstantDemand(val timestamp: Long, val usage: Double) : BridgeState()
}
