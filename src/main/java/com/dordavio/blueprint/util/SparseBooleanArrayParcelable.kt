/*
 * Makes a SparseBooleanArray parcelable by writing a count, then a key array, then a value array
 * of the same length, and CREATOR reads them back in that same order.
 */
package com.dordavio.blueprint.util

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseBooleanArray

open class SparseBooleanArrayParcelable : SparseBooleanArray, Parcelable {
    constructor() : this(SparseBooleanArray())
    constructor(sparse: SparseBooleanArray) : super() {
        // Copies entry by entry; an empty source gives the range 0..-1, which runs no iterations.
        for (i in 0..(sparse.size() - 1)) {
            this.put(sparse.keyAt(i), sparse.valueAt(i))
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val keys = IntArray(size())
        val values = BooleanArray(size())
        for (i in 0..(size() - 1)) {
            keys[i] = keyAt(i)
            values[i] = valueAt(i)
        }

        dest.writeInt(size())
        dest.writeIntArray(keys)
        dest.writeBooleanArray(values)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SparseBooleanArrayParcelable> {
        override fun createFromParcel(parcel: Parcel): SparseBooleanArrayParcelable {
            val sparseBooleanArray = SparseBooleanArrayParcelable()
            // The count is read first because the arrays passed to readIntArray and
            // readBooleanArray must already be sized to the stored lengths.
            val size = parcel.readInt()
            val keys = IntArray(size)
            val values = BooleanArray(size)
            parcel.readIntArray(keys)
            parcel.readBooleanArray(values)
            for (i in 0..(size - 1)) {
                sparseBooleanArray.put(keys[i], values[i])
            }
            return sparseBooleanArray
        }

        override fun newArray(size: Int): Array<SparseBooleanArrayParcelable?> {
            return arrayOfNulls(size)
        }
    }

}
