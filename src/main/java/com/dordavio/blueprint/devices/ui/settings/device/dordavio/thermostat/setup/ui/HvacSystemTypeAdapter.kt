/*
 * Shows HVAC system types in a RecyclerView list, diffing with HVAC_SYSTEM_TYPE_DIFF.
 */
package com.dordavio.blueprint.devices.ui.settings.device.dordavio.thermostat.setup.ui

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.dordavio.blueprint.devices.model.HvacSystemType

class HvacSystemTypeAdapter : ListAdapter<HvacSystemType, HvacSystemTypeVH>(HVAC_SYSTEM_TYPE_DIFF) {

    var onTypeSelected: ((HvacSystemType) -> (Unit))? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HvacSystemTypeVH {
        return HvacSystemTypeVH.create(parent, viewType)
            .apply {
                // The callback is copied when the holder is created, so set onTypeSelected before
                // the list is shown; later assignments skip existing holders.
                onSelection = onTypeSelected
            }
    }

    override fun onBindViewHolder(holder: HvacSystemTypeVH, position: Int) {
        holder.entity = getItem(position)
    }

}
