/*
 * Epoxy model for the model_dr_event layout that, on bind, hands the wrapped event and the CTA
 * listener to the container view held by its holder.
 */
package com.dordavio.blueprint.rewrite.dr.view

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.dr.model.DrEvent

@EpoxyModelClass(layout = R.layout.model_dr_event)
abstract class DrEventEpoxyModel : EpoxyModelWithHolder<DrEventEpoxyModelHolder>() {
  /**
   * Both attributes must be set before bind runs, or the lateinit access throws.
   */
  @EpoxyAttribute lateinit var drEvent: DrEvent
  @EpoxyAttribute lateinit var onDrEventCTAListener: OnDrEventCTAListener
  override fun bind(holder: DrEventEpoxyModelHolder) {
    holder.rootView.setupDrDetails(drEvent.demandResponseEvent, onDrEventCTAListener)
  }

}
