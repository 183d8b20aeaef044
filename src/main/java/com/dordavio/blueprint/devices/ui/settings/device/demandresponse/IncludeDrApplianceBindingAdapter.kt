/*
 * Data-binding adapters for included-appliance rows: one picks the check icon from the inclusion
 * flag, the other shows or hides the chevron.
 */
package com.dordavio.blueprint.devices.ui.settings.device.demandresponse

import android.widget.ImageView

import androidx.databinding.BindingAdapter

import com.dordavio.blueprint.R
import com.dordavio.blueprint.extensions.gone
import com.dordavio.blueprint.extensions.visible

@BindingAdapter(value = ["drIncluded"], requireAll = false)
fun ImageView.showDeviceDrStatus(included: Boolean) {
    if (included) {
        setImageResource(R.drawable.ic_grey_check_on)
    } else {
        setImageResource(R.drawable.ic_blue_check_off)
    }
}

/**
 * show defaults to true, and false calls gone().
 */
@BindingAdapter("showChevron")
fun ImageView.showChevron(show: Boolean = true) {
    if (show) visible() else gone()
}
