/*
 * Gives each bind status a numeric id, and lookup maps an id back to its constant.
 */
package com.dordavio.network.models

enum class EnergyBridgeBindStatus constructor(statusId: Int){
    NO_EB(1),
    HAND_RAISED(2),
    EB_PAIRED_WITH_ACCOUNT(3),
    EB_BIND_REQUEST_PENDING(4),
    EB_BIND_REQUEST_FAILED(5),
    EB_BIND_REQUEST_SUCCESS(6),
    EB_BIND_FAILED(7),
    EB_BIND_SUCCESS(8);

    /**
     * The setter is internal, so code in the same module can change an id and alter what lookup
     * matches.
     */
    var id: Int = statusId
        internal set

    companion object {
        @JvmStatic
        fun lookup(statusId: Int): EnergyBridgeBindStatus? {
            // This is a linear search that returns null for an unknown id, such as lookup(9).
            return EnergyBridgeBindStatus.values().find { it.id == statusId }
        }
    }
}
