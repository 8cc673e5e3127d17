/*
 * Holds a SparseIntArray that can be written to a Parcel. writeToParcel emits the entry count
 * followed by key and value ints. The companion CREATOR, a static field through @JvmField,
 * supplies the reading side.
 */
package com.belmenix.common.android.util

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseIntArray
import app.parcel.ParcelableSparseIntArrayCreator

/**
 * Implementation of [SparseIntArray] that is [Parcelable].
 */
class ParcelableSparseIntArray : SparseIntArray(), Parcelable {
    companion object {
        @JvmField
        val CREATOR = ParcelableSparseIntArrayCreator()
    }

    override fun describeContents(): Int = 0

    override fun toString() = (0 until size()).joinToString(prefix = "ParcelableSparseIntArray[", postfix = "]") {
        "${keyAt(it)}=${valueAt(it)}"
    }

    /**
     * The layout is the count, then the key and value ints for each index, so two entries occupy
     * five ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val size = size()
        parcel.writeInt(size)
        for (i in 0 until size) {
            parcel.writeInt(keyAt(i))
            parcel.writeInt(valueAt(i))
        }
    }
}
