/*
 * Fills a RecyclerView with one row per load-type name and forwards row taps to the presenter's
 * onLoadTypeSelect. A row is highlighted when its LoadType id matches the id of the device's
 * current load type. Each row's LoadType is looked up from its name at bind time through
 * LoadType.byName. A name that matches nothing yields a null LoadType, which is still bound and
 * still passed on tap.
 */
package com.dordavio.blueprint.devices.ui.settings.demandresponse

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dordavio.blueprint.R
import com.dordavio.blueprint.appstate.AppState
import com.dordavio.blueprint.databinding.ItemListApplianceBinding
import com.dordavio.blueprint.devices.ui.settings.demandresponse.presenter.DeviceDRSettingsPresenter
import com.dordavio.blueprint.extensions.getCompatColor
import com.dordavio.blueprint.mqttdevices.device.Device
import com.dordavio.blueprint.mqttdevices.device.LoadType

/**
 * Row count and order follow loadTypeList, and highlighting reads mDevice at bind time. Changes to
 * either show only on rows that are bound again.
 */
class ApplianceBottomSheetAdapter(var loadTypeList: List<String>, val presenter: DeviceDRSettingsPresenter, var mDevice: Device?): RecyclerView.Adapter<ApplianceBottomSheetAdapter.ApplianceViewHolder>() {

    override fun getItemCount(): Int {
        return loadTypeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplianceViewHolder {
        return ApplianceViewHolder(DataBindingUtil.inflate<ItemListApplianceBinding>(LayoutInflater.from(parent.context), R.layout.item_list_appliance, parent, false))
    }

    override fun onBindViewHolder(holder: ApplianceViewHolder, position: Int) {
        val itemLoadType = LoadType.byName(loadTypeList[position])
        // If the name resolves to no LoadType and the device has no load type (or mDevice is
        // null), both sides are null, so the row counts as selected.
        holder.bind(itemLoadType, itemLoadType?.id == mDevice?.loadType?.id)
        holder.itemView.setOnClickListener { presenter.onLoadTypeSelect(itemLoadType) }
    }

    class ApplianceViewHolder (private val binding: ItemListApplianceBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(loadType: LoadType?, selected: Boolean) {
            binding.loadType = loadType

            // The color is set on every bind, not only when selected, because a recycled holder
            // keeps the color of the row it last showed.
            binding.applianceTitle.setTextColor(if(selected) AppState.context.getCompatColor(R.color.cardview_button_text) else AppState.context.getCompatColor(android.R.color.black))
        }
    }
}
