package com.dordavio.blueprint.mqttdevices.demandresponse

/**
 * enum holding all possible enlistment states.
 *
 * @property pending enlistment is pending.
 * @property operational_strategy operational strategy (pre-event) phase.
 * @property idle pre-event phase before running.
 * @property running event is running.
 * @property expired event has expired
 * @property user_cancelled user cancelled request.
 * @property service_cancelled service cancelled request.
 * @property failed failed state.
 * @property failed_operational_strategy failed in operational strategy state.
 * @property failed_running failed in running state.
 * @property failed_expiring failed while expiring.
 * @property failed_idling failed in idle state.
 */
enum class EnlistmentState {
    /**
     * Names must match the serialized state strings exactly, since Gson maps constants by name;
     * renaming one breaks parsing of that state.
     */
    pending,
    operational_strategy,
    idle,
    running,
    expired,
    user_cancelled,
    service_cancelled,
    failed,
    failed_operational_strategy,
    failed_running,
    failed_expiring,
    failed_idling
}
