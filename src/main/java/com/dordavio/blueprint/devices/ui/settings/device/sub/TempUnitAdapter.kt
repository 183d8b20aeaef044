/*
 * Shows temperature unit rows in a RecyclerView and reports taps through OnItemClickListener. Each
 * TempUnit in unitTempList becomes one row. Its option decides whether the row is tappable, and
 * its selected flag decides the check icon and title colour. The adapter never changes selection
 * itself. The listener has to update the list and notify the adapter before a tap shows.
 */
package com.dordavio.blueprint.devices.ui.settings.device.sub

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.commons.weather.TemperatureUnits
import com.dordavio.blueprint.databinding.ItemListTempUnitsBinding
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder

import kotlinx.android.synthetic.main.item_list_temp_units.view.*

import java.util.ArrayList

class TempUnitAdapter(var unitTempList: ArrayList<TempUnit>, var listener: OnItemClickListener) : RecyclerView.Adapter<BindingViewHolder<*>>() {
    interface OnItemClickListener {
        fun onTempUnitChange(unit: TemperatureUnits?)
    }

    sealed class Option {
        class Selectable : Option()
        class NonSelectable : Option()
    }

    /**
     * Captured from the first inflated row and reused for all later ones; null until
     * onCreateViewHolder has run.
     */
    private var titleColors: ColorStateList? = null

    override fun getItemCount() = unitTempList.size

    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        holder.binding.apply {
            // Flushes pending data-binding work before the row's views are set directly below.
            executePendingBindings()
            val unit = unitTempList[position]
            root.tempUnit_tv_title.text = unit.title
            when (unit.option) {
                is Option.NonSelectable -> {
                    root.tempUnit_iv_selectedIcon.gone()
                    root.tempUnit_tv_title.setTextColor(titleColors)
                    // Recycled holders may still carry a click handler from a selectable row, so
                    // it is cleared here.
                    holder.itemView.setOnClickListener(null)
                }
                is Option.Selectable -> {
                    // Selected rows use the card button text colour, and unselected ones plain
                    // black.
                    val textColor: Int = if (unit.selected) R.color.cardview_button_text else android.R.color.black
                    root.tempUnit_tv_title.setTextColor(AppState.context.getCompatColor(textColor))
                    if (unit.selected) {
                        root.tempUnit_iv_selectedIcon.visible()
                    } else {
                        root.tempUnit_iv_selectedIcon.gone()
                    }
                    // The tap passes the row's unit, which may be null, to the listener.
                    holder.itemView.setOnClickListener {
                        listener.onTempUnitChange(unit.tempUnit)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        val binding = DataBindingUtil.inflate<ItemListTempUnitsBinding>(LayoutInflater.from(parent.context), R.layout.item_list_temp_units, parent, false)
        // The layout's own title colour, which a non-selectable row gets back when it is rebound.
        titleColors = titleColors ?: binding.root.tempUnit_tv_title.textColors
        return BindingViewHolder(binding)
    }

    class TempUnit(var title: String, var option: Option, var selected: Boolean, var tempUnit: TemperatureUnits?)
}
