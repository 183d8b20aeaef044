/*
 * Pairs a demand response event with a mutable stored flag.
 */
package com.dordavio.blueprint.rewrite.dr.model

import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent

data class DrEvent(
  val demandResponseEvent: DemandResponseEvent,
  var stored: Boolean = false
)
