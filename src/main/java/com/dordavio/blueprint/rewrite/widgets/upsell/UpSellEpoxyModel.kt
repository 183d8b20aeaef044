/*
 * Defines the Epoxy model for the upsell card layout; on each bind it copies its three attributes
 * into the card view. The journey is assigned before fuelType because the fuelType setter is what
 * refreshes the title and pager. Reversing the two would show the previous journey's title.
 */
package com.dordavio.blueprint.rewrite.widgets.upsell

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType

@EpoxyModelClass(layout = R.layout.epoxy_card_up_sell)
abstract class UpSellEpoxyModel : EpoxyModelWithHolder<UpSellEpoxyModelHolder>() {

    @EpoxyAttribute
    lateinit var fuelType: FuelType

    @EpoxyAttribute
    lateinit var onUpSellClickListener: OnUpSellClickListener

    @EpoxyAttribute
    var userJourney: Int = 0

    override fun bind(holder: UpSellEpoxyModelHolder) {
        holder.rootView.apply {
            upsellUserJourney = userJourney
            fuelType = this@UpSellEpoxyModel.fuelType
            setOnUpSellClickListener(onUpSellClickListener)
        }
    }
}
