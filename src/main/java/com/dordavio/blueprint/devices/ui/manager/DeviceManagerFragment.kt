package com.dordavio.blueprint.devices.ui.manager

import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent

/**
 * For example, an event from 2:00 PM to 3:30 PM on 5 March gives "5/3 2:00 PM-3:30 PM".
 */
val DemandResponseEvent.title: String get() = "${startDate.dayOfMonth}/${startDate.monthOfYear} " +
        "${startDate.toString("h:mm aa")}-${endDate.toString("h:mm aa")}"
