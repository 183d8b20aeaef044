/*
 * A Parcelable pair of MAC address and install code, each defaulting to a value wrapped around an
 * empty string.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import android.os.Parcelable
import com.dordavio.blueprint.mqtt.model.InstallCode
import com.dordavio.blueprint.mqtt.model.MacAddress
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ZigbeeInclusionFilter(val macAddress: MacAddress = MacAddress(""), val installCode: InstallCode = InstallCode("")) : Parcelable
