/*
 * Supplies the list's diff rules and its view holder. A holder binds one HvacSystemType to an
 * inflated data-binding row and makes a tap on that row call its onSelection callback with that
 * type.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ItemListHvacSystemTypeBinding
import com.dordavio.blueprint.devices.model.HvacSystemType
import com.dordavio.blueprint.widgetsnew.recyclerview.adapter.viewholder.BindingViewHolder

val HVAC_SYSTEM_TYPE_DIFF = object : DiffUtil.ItemCallback<HvacSystemType>() {
    // Rows are matched by mode, then redrawn only when the whole HvacSystemType differs by equals.
    override fun areItemsTheSame(
        oldItem: HvacSystemType,
        newItem: HvacSystemType) = (oldItem.mode == newItem.mode)

    override fun areContentsTheSame(
        oldItem: HvacSystemType,
        newItem: HvacSystemType) = (oldItem == newItem)
}

class HvacSystemTypeVH private constructor(

        binding: ItemListHvacSystemTypeBinding

) : BindingViewHolder<ItemListHvacSystemTypeBinding>(binding) {

    var onSelection: ((HvacSystemType) -> (Unit))? = null

    var entity : HvacSystemType? = null
        set(value) {
            field = value
            // A null entity leaves the earlier binding and click listener in place.
            value?.let { type ->
                binding.type = type
                binding.root.setOnClickListener {
                    // onSelection is read at tap time, so a callback set after binding still
                    // fires.
                    onSelection?.invoke(type)
                }
            }
        }

    companion object Factory {
        fun create(
                parent: ViewGroup,
                viewType: Int) :
                HvacSystemTypeVH {
            val inflater = LayoutInflater.from(parent.context)
            return HvacSystemTypeVH(
                DataBindingUtil.inflate(
                    inflater,
                    R.layout.item_list_hvac_system_type,
                    parent,
                    false
                )
            )
        }
    }
}
