/*
 * Renders one row of a usage breakdown list from a ThingsUsageBreakDown: a title, the usage or
 * cost text, a percentage label, a single-fill progress bar and a tinted icon. All the work
 * happens in bind, which reads the attributes and writes straight into the holder's views. The
 * fillBars list is held by the model and reused, so each bind clears it before adding that row's
 * one fill. thingBreakdown must be set before bind runs.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.graphics.Color
import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.core.ui.NonVolatileSharedPreferences
import com.dordavio.blueprint.rewrite.mvi.usage.domain.FuelType
import com.dordavio.blueprint.rewrite.mvi.usage.domain.entities.DomainThingType
import com.dordavio.blueprint.rewrite.usage.associatedLegacySource
import com.dordavio.blueprint.rewrite.widgets.BudgetProgressBar.Fill
import com.dordavio.blueprint.rewrite.widgets.formatPercent
import com.dordavio.blueprint.rewrite.widgets.formatUsage
import androidx.core.content.ContextCompat
import java.util.Locale

@EpoxyModelClass
abstract class ThingUsageBreakdownEpoxyModel :
    EpoxyModelWithHolder<ThingUsageBreakdownEpoxyModelHolder>() {

    /**
     * Lateinit, so binding before it is set throws UninitializedPropertyAccessException.
     */
    @EpoxyAttribute lateinit var thingBreakdown: ThingsUsageBreakDown
    @EpoxyAttribute var fuelType: FuelType = FuelType.ELECTRICITY
    @EpoxyAttribute var thingTypes: List<DomainThingType> = listOf()
    @EpoxyAttribute var showCost : Boolean = false
    /**
     * Overwritten from showCost on every bind, so a value set from outside does not last past
     * bind.
     */
    @EpoxyAttribute var unit = UNIT_FUEL
    /**
     * True gives the bottom-row background and hides the divider; false gives the middle-row
     * background.
     */
    @EpoxyAttribute var bottom = false

    // Should cache the fillBars somehow ???
    private val fillBars = mutableListOf<Fill>()

    companion object {
        const val UNIT_CURRENCY = 1
        const val UNIT_FUEL = 2
    }

    override fun bind(holder: ThingUsageBreakdownEpoxyModelHolder) {
        // Reads the preference again on every bind; when it returns true the percentage label is
        // hidden.
        fun onlyNegative() =
            NonVolatileSharedPreferences().getAnyNegativeDailyData(holder.root.context)

        if (onlyNegative()) {
            holder.textUsagePercentage.gone()
        } else {
            holder.textUsagePercentage.visible()
        }

        unit = if(showCost) UNIT_CURRENCY else UNIT_FUEL

        if (bottom) {
            holder.root.background = holder.root.context.getDrawable(R.drawable.background_usage_breakdown_bottom)
            // INVISIBLE rather than GONE keeps the divider's space, so bottom and middle rows keep
            // the same layout height.
            holder.viewDivider.visibility = View.INVISIBLE
        } else {
            holder.root.background = holder.root.context.getDrawable(R.drawable.background_usage_breakdown_middle)
            holder.viewDivider.visibility = View.VISIBLE
        }

        // The legacy source's name, when one is found, takes priority over the thing's own name
        // for the title.
        val associatedLegacyDevice = thingBreakdown.usage.thing.associatedLegacySource()
        holder.textUsageTitle.text =
            associatedLegacyDevice?.name ?: thingBreakdown.usage.thing.name

        // A null totalUnit leaves the value text empty, because setting null text on a TextView
        // shows nothing.
        holder.textUsageValue.text =
            thingBreakdown.usage.totalUnit?.let {
                it.formatUsage(
                    showCost,
                    costVal = thingBreakdown.usage.cost
                )
            }

        // Only values up to 1.0 get a label, for example 0.25 is formatted and given a trailing %,
        // while anything above 1.0 shows empty text.
        holder.textUsagePercentage.text = if (thingBreakdown.percent <= 1.0)  "${thingBreakdown.percent.formatPercent()}%" else ""

        holder.barUsage.cornerRadiusDivider = 4

        // Matches the domain type name to the thing's type string, and the first match wins.
        val domainThingType = thingTypes.firstOrNull { it.name == thingBreakdown.usage.thing.type }

        val color =
            if (domainThingType != null)
                // parseColor throws IllegalArgumentException if defaultColor is not a valid colour
                // string; with no matching type, budgetColor is used instead.
                Color.parseColor(domainThingType.defaultColor)
            else
                holder.textUsageTitle.context.resources.getColor(R.color.budgetColor, null)

        // Cleared first because the list lives on the model, so repeated binds would otherwise
        // pile up fills.
        fillBars.clear()
        fillBars.add(
            Fill(
                color,
                thingBreakdown.percent,
                false
            )
        )

        holder.barUsage.setData(fillBars)
        holder.barUsage.animateTop(1F)

        // Names are lower-cased with the default locale, so matching ignores case; unknown names
        // fall back to the legacy device icon, then to the plug icon.
        when (domainThingType?.name?.lowercase(Locale.getDefault())) {
            "fridge" -> R.drawable.ic_devices_fridge_top
            "refrigerator" -> R.drawable.ic_devices_fridge_top
            "central furnace" -> R.drawable.ic_device_central_furnace
            "central ac" -> R.drawable.ic_device_central_ac
            "always on" -> R.drawable.ic_device_always_on
            else -> associatedLegacyDevice?.getDeviceIcon(holder.root.context)
                ?: R.drawable.ic_devices_plug
        }.let {
            // The !! throws if the resolved drawable is null; the icon is then tinted with the
            // shared breakdown colour.
            val iconPredefined = ContextCompat.getDrawable(holder.iconUsage.context, it)!!.apply {
                setTint(
                    ContextCompat.getColor(
                        holder.iconUsage.context,
                        R.color.breakdown_thing_icon_color
                    )
                )
            }
            holder.iconUsage.setImageDrawable(iconPredefined)
        }
    }
}
