/*
 * Wraps a MAC address string so it reads as a CharSequence, is validated by a fixed prefix, shows
 * colon-separated and passes through Parcels as plain text.
 */
package com.dordavio.blueprint.mqtt.model

import android.os.Parcel
import android.os.Parcelable

open class MacAddress(val text: String) : CharSequence by text, Validator, Parcelable {
    override fun valid() = text.startsWith("04214c")

    /**
     * Adds a colon after each pair of characters except the last pair, so aabbcc becomes aa:bb:cc.
     */
    fun formatted() = text.replace("(..)(?!$)".toRegex(), "$1:")

    override fun toString() = text

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(text)
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MacAddress> = object : Parcelable.Creator<MacAddress> {
            override fun createFromParcel(source: Parcel) = MacAddress(source.readString()!!)
            override fun newArray(size: Int) = kotlin.arrayOfNulls<MacAddress?>(size)
        }
    }
}
