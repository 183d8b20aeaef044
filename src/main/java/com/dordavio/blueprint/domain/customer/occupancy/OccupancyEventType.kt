/*
 * Closed set of three singleton occupancy event kinds, each carrying a fixed lowercase label.
 */
package com.dordavio.blueprint.domain.customer.occupancy

sealed class OccupancyEventType(val label: String) {
    object Enter : OccupancyEventType("enter")
    object Dwell : OccupancyEventType("dwell")
    object Exit : OccupancyEventType("exit")
}
