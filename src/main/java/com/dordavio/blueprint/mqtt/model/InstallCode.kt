/*
 * Wraps an install code string so it reads as a CharSequence, is validated with a CRC16 check,
 * shows in dash-grouped form and passes through Android Parcels as plain text.
 */
package com.dordavio.blueprint.mqtt.model

import android.os.Parcel
import android.os.Parcelable
import com.dordavio.blueprint.commons.utils.CRC16

open class InstallCode(val text: String) : CharSequence by text, Validator, Parcelable {

    override fun valid() =
        CRC16(text, 10.toShort()).isValid

    /**
     * Adds a dash after every four characters except at the end, so ABCDEFGHI becomes ABCD-EFGH-I.
     */
    fun formatted() = text.replace("(....)(?!$)".toRegex(), "$1-")

    override fun toString() = text

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(text)
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<InstallCode> = object : Parcelable.Creator<InstallCode> {
            override fun createFromParcel(source: Parcel) = InstallCode(source.readString()!!)
            override fun newArray(size: Int) = kotlin.arrayOfNulls<InstallCode?>(size)
        }
    }
}
