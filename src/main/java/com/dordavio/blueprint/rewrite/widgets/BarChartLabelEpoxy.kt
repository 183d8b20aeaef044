/*
 * Binds one BarChartLabel into the view_label_bar_chart layout. The colour swatch is hidden when
 * hideLegendColor is set; otherwise it is shown and tinted with SRC_IN, so the icon keeps its
 * shape but takes the label colour. The text view always gets the label string. Views are looked
 * up by id on each bind.
 */
package com.dordavio.blueprint.rewrite.widgets

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.core.ui.ext.gone
import com.dordavio.blueprint.rewrite.core.ui.ext.visible

@EpoxyModelClass(layout = R.layout.view_label_bar_chart)
abstract class BarChartLabelEpoxy : EpoxyModelWithHolder<BarChartLabelEpoxyModelHolder>() {

    @EpoxyAttribute
    lateinit var barChartLabel: BarChartLabel

    override fun bind(holder: BarChartLabelEpoxyModelHolder) {
        if (barChartLabel.hideLegendColor) {
            holder.rootView.findViewById<View>(R.id.imageLabelColor).gone()
        } else {
            holder.rootView.findViewById<View>(R.id.imageLabelColor).visible()
            holder.rootView.findViewById<ImageView>(R.id.imageLabelColor).setColorFilter(barChartLabel.color, PorterDuff.Mode.SRC_IN)
        }

        holder.rootView.findViewById<TextView>(R.id.textLabelValue).text = barChartLabel.label
    }

}
