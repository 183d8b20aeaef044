/*
 * A Parcelable inclusion variant that carries the Zigbee filter of MAC address and install code.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Zigbee(val filter: ZigbeeInclusionFilter) : HaDeviceInclusion(), Parcelable
