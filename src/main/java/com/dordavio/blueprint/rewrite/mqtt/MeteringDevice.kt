/*
 * Maps a DeviceType to a drawable; types other than FRIDGE and HVAC return null.
 */
package com.dordavio.blueprint.rewrite.mqtt

import com.dordavio.blueprint.R
import com.dordavio.blueprint.rewrite.usage.domain.DeviceType

val deviceTypeToIconMap = mapOf(
    Pair(DeviceType.FRIDGE, R.drawable.ic_chevron_right),
    Pair(DeviceType.HVAC, R.drawable.ic_bar_zoom_in)
)
