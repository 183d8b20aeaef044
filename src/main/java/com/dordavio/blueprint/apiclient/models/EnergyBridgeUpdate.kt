/*
 * Holds a bind status change for a customer site, storing the status as its id and the UUID as
 * text.
 */
package com.dordavio.blueprint.apiclient.models

import java.util.UUID

class EnergyBridgeUpdate(private val customerID: Int,
                         private val customerSiteID: Int,
                         bindStatus: EnergyBridgeBindStatus,
                         uuid: UUID) {

    private val energyBridgeBindStatusID: Int = bindStatus.id
    private val uuid: String = uuid.toString()

    // The current status
    val energyBridgeBindStatus: EnergyBridgeBindStatus?
        get() = EnergyBridgeBindStatus.lookup(energyBridgeBindStatusID)

}
