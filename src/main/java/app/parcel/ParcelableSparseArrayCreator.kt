/*
 * Recreates a ParcelableSparseArray from a parcel by reading it back as a nested Parcelable with
 * that class's class loader.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import com.belmenix.common.android.util.ParcelableSparseArray

class ParcelableSparseArrayCreator : Parcelable.Creator<ParcelableSparseArray<*>> {
    override fun createFromParcel(parcel: Parcel): ParcelableSparseArray<*> {
        // A null entry throws on the !! operator, and any other Parcelable type fails the cast.
        return parcel.readParcelable<Parcelable>(ParcelableSparseArray::class.java.classLoader)!! as ParcelableSparseArray<*>
    }

    override fun newArray(size: Int) =
        arrayOfNulls<ParcelableSparseArray<*>>(size)
}
