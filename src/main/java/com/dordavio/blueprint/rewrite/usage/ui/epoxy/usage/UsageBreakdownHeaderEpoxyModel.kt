/*
 * Shows a period label in a usage-breakdown header: Epoxy generates a subclass with a setter for
 * periodValue, and bind copies that value into the holder's text view.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class UsageBreakdownHeaderEpoxyModel : EpoxyModelWithHolder<UsageBreakdownHeaderEpoxyModelHolder>() {
    /**
     * Must be set before binding, because reading an unset lateinit throws.
     */
    @EpoxyAttribute
    lateinit var periodValue: String

    override fun bind(holder: UsageBreakdownHeaderEpoxyModelHolder) {
        holder.textUsageBreakdownValue.text = periodValue
    }
}
