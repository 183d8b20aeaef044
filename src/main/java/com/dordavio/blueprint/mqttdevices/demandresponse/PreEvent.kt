package com.dordavio.blueprint.mqttdevices.demandresponse

/**
 * The pre-event type of an Enlistment.
 *
 * @property None No pre-event.
 * @property PreCool Pre-cooling.
 * @property PreHeat Pre-heating.
 */
enum class PreEvent {
    /**
     * None covers null enlistments and every state outside pre-event.
     */
    None, PreCool, PreHeat
}
