/*
 * Two singleton occupancy actions, Delay (id 1) and Skip (id 2), sharing a mutable arg.
 */
package com.dordavio.blueprint.domain.customer.occupancy

    sealed class OccupancyAction(val id: Int) {

        var arg = 0L

        object Delay : OccupancyAction(1)

        object Skip : OccupancyAction(2)
    }
