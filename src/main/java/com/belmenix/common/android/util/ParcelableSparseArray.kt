/*
 * Holds a SparseArray of Parcelable values that can be written to a Parcel. writeToParcel emits
 * the entry count and then each key and value. The companion CREATOR supplies the reading side.
 */
package com.belmenix.common.android.util

import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import app.parcel.ParcelableSparseArrayCreator

/**
 * Implementation of [SparseArray] that is [Parcelable].
 */
class ParcelableSparseArray<E : Parcelable> : SparseArray<E>(), Parcelable {
    companion object {
        @JvmField
        val CREATOR = ParcelableSparseArrayCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * Entries come out in index order, for example keys 3 and 7 give "ParcelableSparseArray[3=a,
     * 7=b]".
     */
    override fun toString() = (0 until size()).joinToString(prefix = "ParcelableSparseArray[", postfix = "]") {
        "${keyAt(it)}=${valueAt(it)}"
    }

    /**
     * The layout is the count, then an int key and a nested parcelable for each index; a reader
     * must consume them in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val size = size()
        parcel.writeInt(size)
        for (i in 0 until size) {
            parcel.writeInt(keyAt(i))
            parcel.writeParcelable(valueAt(i), 0)
        }
    }
}
