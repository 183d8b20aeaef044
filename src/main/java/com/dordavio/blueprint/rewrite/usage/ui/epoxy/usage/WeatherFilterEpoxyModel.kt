/*
 * Binds a weather filter chip. Each bind sets the click handler, title, icon, corner radius and
 * divider, then chooses the icon tint and card colour from weatherEnabled. A tap is tracked with
 * StatTracker before the optional listener is called, so the tap is logged even when no listener
 * is set.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.usage

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.tint
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.rewrite.widgets.pxToDp
import com.dordavio.blueprint.stats.StatTracker

@EpoxyModelClass
abstract class WeatherFilterEpoxyModel : EpoxyModelWithHolder<WeatherFilterModelHolder>() {
    @EpoxyAttribute
    var weatherEnabled: Boolean = false
    @EpoxyAttribute
    var onFilterClickListener: OnFilterClickedListener? = null

    override fun bind(holder: WeatherFilterModelHolder) {
        holder.rootView.setOnClickListener {
            StatTracker.track("ElectricityUsage","dissag_weather")
            onFilterClickListener?.onWeatherClicked()
        }
        // The divider is made visible on every bind, whatever the value of weatherEnabled.
        holder.rootView.findViewById<View>(com.dteenergy.insight.R.id.divider).visible()
        (holder.rootView.findViewById<View>(R.id.textUsageFilterTitle) as TextView).text = "Weather"
        (holder.rootView.findViewById<View>(R.id.cvUsageFilterBackground) as CardView).radius = 48F.pxToDp()
        holder.rootView.findViewById<ImageView>(R.id.iconUsage).setImageResource(R.drawable.ic_weather)
        // Both branches set the tint and the background because a recycled view keeps its last
        // state. Without the else branch, a reused chip could still look selected.
        if(weatherEnabled) {
            (holder.rootView.findViewById<View>(R.id.iconUsage) as ImageView).tint(R.color.filter_selected)
            holder.rootView.findViewById<CardView>(R.id.cvUsageFilterBackground).setCardBackgroundColor(holder.rootView.context.getColor(R.color.fab))
        }
        else{
            (holder.rootView.findViewById<View>(R.id.iconUsage) as ImageView).tint(R.color.filter_unselected)
            holder.rootView.findViewById<CardView>(R.id.cvUsageFilterBackground).setCardBackgroundColor(holder.rootView.context.getColor(android.R.color.white))
        }
    }
}
