/*
 * Rebuilds a ParcelableSparseIntArray from a parcel that holds a count followed by that many key
 * and value int pairs.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.common.android.util.ParcelableSparseIntArray

class ParcelableSparseIntArrayCreator :
    Parcelable.Creator<ParcelableSparseIntArray> {
    override fun createFromParcel(parcel: Parcel): ParcelableSparseIntArray {
        val instance = ParcelableSparseIntArray()
        // The writer must use this same order. A count of 0 or less adds nothing, and the ints [2,
        // 5, 10, 7, 20] give the entries 5 to 10 and 7 to 20.
        val size = parcel.readInt()
        (0 until size).forEach {
            val key = parcel.readInt()
            val value = parcel.readInt()
            instance.put(key, value)
        }

        return instance
    }

    override fun newArray(size: Int) =
        arrayOfNulls<ParcelableSparseIntArray>(size)
}
