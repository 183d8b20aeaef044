/*
 * Lists energy bridge binding states, each with a numeric id, and maps an id back to its state.
 */
package com.dordavio.blueprint.apiclient.models

enum class EnergyBridgeBindStatus(statusId: Int) {

    NO_EB(1),
    HAND_RAISED(2),
    EB_PAIRED_WITH_ACCOUNT(3),
    EB_BIND_REQUEST_PENDING(4),
    EB_BIND_REQUEST_FAILED(5),
    EB_BIND_REQUEST_SUCCESS(6),
    EB_BIND_FAILED(7),
    EB_BIND_SUCCESS(8);


    var id: Int = statusId
        get() = field
        internal set

    companion object {

        @JvmStatic
        fun lookup(statusId: Int): EnergyBridgeBindStatus? {
            for (status in values()) {
                if (status.id == statusId) {
                    return status
                }
            }
            return null
        }
    }

}
