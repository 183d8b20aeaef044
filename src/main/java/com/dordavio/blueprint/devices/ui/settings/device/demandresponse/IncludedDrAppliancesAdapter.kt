/*
 * Shows a fixed list of devices in a RecyclerView, with one data-bound row per device. Each row is
 * given its device and the adapter-wide canUpdate flag as its showChevron variable. A tap on a row
 * passes that device to the OnDeviceClickedListener.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.dordavio.blueprint.R
import com.dordavio.blueprint.databinding.ItemListIncludedApplianceBinding
import com.dordavio.blueprint.mqttdevices.device.Device

/**
 * The list is set at construction, and the item count and positions come straight from
 * mDeviceList.
 */
class IncludedDrAppliancesAdapter(val mListener: OnDeviceClickedListener, private val canUpdate: Boolean,
                                  private val mDeviceList: List<Device>)
    : RecyclerView.Adapter<IncludedDrAppliancesAdapter.IncludedApplianceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IncludedApplianceViewHolder {
        val binding: ItemListIncludedApplianceBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                        R.layout.item_list_included_appliance,
                        parent, false)
        return IncludedApplianceViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mDeviceList.size
    }

    override fun onBindViewHolder(holder: IncludedApplianceViewHolder, position: Int) {
        val mDevice = mDeviceList[position]
        holder.bind(mDevice, canUpdate)
        // The click listener is replaced on every bind so a recycled row reports the device it now
        // shows, and it is set whether or not canUpdate is true.
        holder.itemView.setOnClickListener {
            mListener.selectedDevice(mDevice)
        }
    }

    class IncludedApplianceViewHolder(private val binding: ItemListIncludedApplianceBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mDevice: Device, canUpdate: Boolean) {
            binding.executePendingBindings()
            binding.device = mDevice
            binding.showChevron = canUpdate
        }
    }

    interface OnDeviceClickedListener {
        fun selectedDevice(device: Device)
    }
}
