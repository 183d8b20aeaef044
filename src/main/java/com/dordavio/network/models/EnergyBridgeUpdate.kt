/*
 * Stores a bind update's status as its numeric id and its UUID as text. getEnergyBridgeBindStatus
 * maps that id back through lookup and returns null if the id is unknown.
 */
package com.dordavio.network.models

import java.util.UUID

class EnergyBridgeUpdate constructor(private val customerID: Int, private val customerSiteID: Int, bindStatus: EnergyBridgeBindStatus, uuid: UUID){
    private val energyBridgeBindStatusID: Int = bindStatus.id
    private val uuid: String = uuid.toString()

    fun getEnergyBridgeBindStatus(): EnergyBridgeBindStatus? {
        return EnergyBridgeBindStatus.lookup(energyBridgeBindStatusID)
    }
}
