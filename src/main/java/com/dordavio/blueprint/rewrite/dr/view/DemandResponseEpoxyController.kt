/*
 * Turns the list given to the controller into one Epoxy model per DrEvent, in list order, and
 * gives each model the same CTA listener.
 */
package com.dordavio.blueprint.rewrite.dr.view

import com.airbnb.epoxy.TypedEpoxyController
import com.dordavio.blueprint.rewrite.dr.model.DrEvent

class DemandResponseEpoxyController(private val onDrEventCTAListener: OnDrEventCTAListener) : TypedEpoxyController<List<DrEvent>>() {

  override fun buildModels(data: List<DrEvent>) {
    data.forEach { drEvent ->
      drEvent {
        // The id joins the event's string form with its four state flags, so a change in any flag
        // gives the model a new id.
        id("" + drEvent.demandResponseEvent + drEvent.demandResponseEvent.hasActedUpon() + drEvent.demandResponseEvent.isUpcoming() + drEvent.demandResponseEvent.isRunning() + drEvent.demandResponseEvent.isComplete())
        onDrEventCTAListener(onDrEventCTAListener)
        drEvent(drEvent)
      }
    }
  }
}
