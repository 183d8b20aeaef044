@file:JvmName("EnlistmentKt")

package com.dordavio.blueprint.mqttdevices.demandresponse

/**
 * Check whether an Enlistment is "Pre-Event"
 *
 * @return If enlistment is in PreEvent
 */
fun Enlistment.isInPreEvent(): Boolean {
    // Idle counts as pre-event as well as operational_strategy; failed_idling and every other
    // failed state do not.
    return this.state == EnlistmentState.operational_strategy || this.state == EnlistmentState.idle
}

/**
 * The type of pre-heat or pre-cool valid for this object.
 *
 * @return What type of pre-event exists with this enlistment.
 */
fun Enlistment.whichPreEvent(): PreEvent {
    return if (this.isInPreEvent()) {
        // Only setpointType 1 means heating; any other value, even an unknown one, gives PreCool.
        if (this.setpointType == 1)
            PreEvent.PreHeat
        else
            PreEvent.PreCool
    } else
        PreEvent.None
}

/**
 * Simple boolean about whether the current enlistment is running.
 *
 * @return Boolean of whether there is a running event.
 */
fun Enlistment.isEventRunning(): Boolean {
    return this.state == EnlistmentState.running
}
