/*
 * Epoxy model for a filter usage row. buildView inflates the usage layout without attaching it,
 * and bind then writes the title and icon into it. The icon defaults to the close drawable.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.epoxy.EpoxyModelWithView
import com.dordavio.blueprint.R

class FilterUsageModel(private val filterUsageTitle: String, private val filterUsageIcon : Int = R.drawable.ic_filter_close) :
        EpoxyModelWithView<ViewGroup>() {

    override fun bind(view: ViewGroup) {
        super.bind(view)
        view.findViewById<TextView>(R.id.textUsageFilterTitle).text = filterUsageTitle
        view.findViewById<ImageView>(R.id.iconUsage).setImageResource(filterUsageIcon)
    }

    /**
     * The cast requires the layout's root to be a ConstraintLayout, and attachToRoot false leaves
     * attaching the view to the RecyclerView.
     */
    override fun buildView(parent: ViewGroup): ConstraintLayout =
      LayoutInflater.from(parent.context)
              .inflate(R.layout.item_filter_usage, parent, false) as ConstraintLayout
}
