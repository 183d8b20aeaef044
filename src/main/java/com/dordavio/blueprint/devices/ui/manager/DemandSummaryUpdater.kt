/*
 * An Action1 over (first, demand) pairs. While the bridge is online, it stores the demand in the
 * fragment's lastDemand, hides the row's extras and writes the value into the bridge row as black
 * "Connected. Using … W" text at 0.54 opacity. When the bridge is offline, the row and lastDemand
 * are left untouched. The pair's first element is never read.
 */
package com.dordavio.blueprint.devices.ui.manager

import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.dordavio.blueprint.commons.utils.NumberUtil
import com.dordavio.blueprint.databinding.FragmentDeviceItemBinding
import com.dordavio.blueprint.devices.model.energybridge.EnergyBridge
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.prettyprint.TypefaceAdapter
import java.util.Locale
import rx.functions.Action1

internal class DemandSummaryUpdater(
    private val eb: EnergyBridge,
    private val fragment: DeviceManagerFragment
) : Action1<Pair<Long, Double>> {
    override fun call(pair: Pair<Long, Double>) {
        if (eb.isOnline) {
            fragment.lastDemand = pair.second
            fragment.mEbConnectedBinding?.extras?.gone()
            fragment.mEbConnectedBinding?.deviceSummary?.text = String
                .format(Locale.getDefault(), "Connected. Using %s W", NumberUtil.formatForInstantDemand(pair.second!!))
            fragment.mEbConnectedBinding!!.deviceSummary.setTextColor(ContextCompat.getColor(fragment.requireContext(),
                android.R.color.black))
            TypefaceAdapter.setOpacity(fragment.mEbConnectedBinding!!.deviceSummary, 0.54f)
        }
    }
}
