package com.dordavio.blueprint.rewrite.dr.view

import com.dordavio.blueprint.domain.customer.demandresponse.DemandResponseEvent

/**
 * Receives call-to-action taps from event rows; the controller hands the same instance to every
 * row.
 */
interface OnDrEventCTAListener {
  fun showApplianceInclusionActivity(canUpdate: Boolean)

  /**
   * Opt in to the DR event described by [drEvent]
   * @param drEvent The DR event to opt in to
   */
  fun optIn(drEvent: DemandResponseEvent)

  /**
   * Opt out of the DR event described by [drEvent]
   * @param drEvent The DR event to opt out of
   */
  fun optOut(drEvent: DemandResponseEvent)

  /**
   * Hide the dr event, passing the [gotItValue] for it
   */
  fun hideDrEvent(gotItValue: String)
}
