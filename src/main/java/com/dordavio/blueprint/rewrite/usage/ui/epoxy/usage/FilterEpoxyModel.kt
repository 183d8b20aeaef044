/*
 * Epoxy model that draws one usage filter card for a DomainThing and reports taps on it. bind
 * looks up the DomainThingType whose name equals the thing's type, and uses it for the card colour
 * and the icon. It sets the title, then styles the card as selected or unselected by comparing the
 * thing's uuid with selectedId. Taps go to onFilterClickListener. All subviews are found by id
 * under the holder's rootView.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.view.View
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.tint
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThing
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.usage.associatedLegacySource
import com.dordavio.blueprint.stats.StatTracker

import java.util.Locale

@EpoxyModelClass
abstract class FilterEpoxyModel : EpoxyModelWithHolder<FilterEpoxyModelHolder>() {

    @EpoxyAttribute
    var thingTypes: List<DomainThingType> = emptyList()
    @EpoxyAttribute
    var selectedId: String? = null
    @EpoxyAttribute
    var onFilterClickListener: OnFilterClickedListener? = null
    @EpoxyAttribute
    var domainThing: DomainThing? = null

    override fun bind(holder: FilterEpoxyModelHolder) {
        // With no domainThing, bind returns at once and leaves the view exactly as its previous
        // binding set it.
        val selectedDomainThing = domainThing ?: return
        val matchingThingType = thingTypes.firstOrNull { it.name == selectedDomainThing.type }
        // The matching type's defaultColor string goes through Color.parseColor; with no matching
        // type the card falls back to constBackgroundColor.
        val bgColorResolved =
            matchingThingType?.run { Color.parseColor(matchingThingType.defaultColor) }
                ?: holder.rootView.context.getColor(constBackgroundColor)
        val device: Device? = selectedDomainThing.associatedLegacySource()
        // The type name is lowercased before matching, so "Central AC" and "central ac" both pick
        // the central AC drawable.
        val matchedFilterType = when (matchingThingType?.name?.lowercase(Locale.getDefault())) {
            "always on" -> R.drawable.ic_device_always_on
            "central ac" -> R.drawable.ic_device_central_ac
            "central furnace" -> R.drawable.ic_device_central_furnace
            else -> null
        }

        // The icon comes from the type-specific drawable first, then the legacy device's own icon,
        // then the plug drawable.
        val iconRes = matchedFilterType ?: device?.getDeviceIcon(holder.rootView.context) ?: R.drawable.ic_devices_plug

        holder.rootView.findViewById<ImageView>(R.id.iconUsage).setImageResource(iconRes)
        holder.rootView.findViewById<TextView>(R.id.textUsageFilterTitle).text =
            device?.name ?: selectedDomainThing.name

        holder.rootView.findViewById<View>(com.dteenergy.insight.R.id.divider).gone()

        // A null selectedId never marks a card as selected. A selected card takes the resolved
        // type colour, and an unselected one is white.
        when (selectedId != null && selectedId == selectedDomainThing.uuid) {
            true -> {
                holder.rootView.findViewById<ImageView>(R.id.iconUsage).tint(R.color.filter_selected)
                holder.rootView.findViewById<CardView>(R.id.cvUsageFilterBackground)
                    .apply { setCardBackgroundColor(bgColorResolved) }
            }
            false -> {
                holder.rootView.findViewById<ImageView>(R.id.iconUsage).tint(R.color.filter_unselected)
                holder.rootView.findViewById<CardView>(R.id.cvUsageFilterBackground)
                    .setCardBackgroundColor(holder.rootView.context.getColor(android.R.color.white))
            }
        }

        // Clicking the already selected filter clears the selection.
        holder.rootView.setOnClickListener {
            when (selectedDomainThing.uuid == selectedId) {
                true -> onFilterClickListener?.onFilterSelected(null)
                false -> {
                    onFilterClickListener?.onFilterSelected(selectedDomainThing)
                    // The event name is the prefix plus the raw type, so type "Central AC" is
                    // tracked as "dissag_Central AC".
                    StatTracker.track("ElectricityUsage", eventTypeDissagTypePrefix + selectedDomainThing.type)
                }
            }
        }
    }
}
