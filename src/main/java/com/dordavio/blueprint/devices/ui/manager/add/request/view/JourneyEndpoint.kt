/*
 * A closed set of two endpoints that a confirmation or successful request may carry.
 */
package com.dordavio.blueprint.devices.ui.manager.add.request.view

sealed class JourneyEndpoint {
    object ShipSuccess:     JourneyEndpoint()
    object HaveEbSuccess:   JourneyEndpoint()
}
