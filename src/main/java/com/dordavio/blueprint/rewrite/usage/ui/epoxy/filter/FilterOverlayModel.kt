/*
 * Epoxy model for a filter overlay row. buildView inflates the overlay layout as the model's own
 * view, and bind then writes the title and icon into it. The icon defaults to the close drawable
 * unless a resource id is passed in.
 */
package com.dordavio.blueprint.rewrite.usage.ui.epoxy.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.epoxy.EpoxyModelWithView
import com.dordavio.blueprint.R

class FilterOverlayModel(private val overlayTitle: String, private val filterOverlayIcon : Int = R.drawable.ic_filter_close) : EpoxyModelWithView<ViewGroup>(){
    override fun bind(view: ViewGroup) {
        super.bind(view)
        // Both child views are looked up again on every bind rather than cached on the model.
        view.findViewById<TextView>(R.id.tv_overlay_title).text = overlayTitle
        view.findViewById<ImageView>(R.id.iv_overlay_icon).setImageResource(filterOverlayIcon)
    }

    override fun buildView(parent: ViewGroup): ConstraintLayout =
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_filter_overlay, parent, false) as ConstraintLayout
}
