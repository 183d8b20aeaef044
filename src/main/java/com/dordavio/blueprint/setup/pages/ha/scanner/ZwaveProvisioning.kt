/*
 * A Parcelable holder for the DSK and requested-keys digits that readZwaveProvisioning cuts out of
 * a scan.
 */
package com.dordavio.blueprint.setup.pages.ha.scanner

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ZwaveProvisioning(val DSK: String, val requestedKeys: String) : Parcelable
