/*
 * Rebuilds a Compose ParcelableSnapshotMutableState from a Parcel. Both createFromParcel variants
 * go through readState, which reads the stored value first and then an int that selects the
 * equality policy. This read order must match the order in which the state was written.
 */
package app.parcel2

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.referentialEqualityPolicy
import androidx.compose.runtime.structuralEqualityPolicy

internal class MutableStateCreator : Parcelable.ClassLoaderCreator<ParcelableSnapshotMutableState<Any?>> {
    override fun createFromParcel(parcel: Parcel): ParcelableSnapshotMutableState<Any?> =
        readState(parcel, null)

    override fun createFromParcel(parcel: Parcel, loader: ClassLoader?): ParcelableSnapshotMutableState<Any?> =
        readState(parcel, loader)

    override fun newArray(size: Int): Array<ParcelableSnapshotMutableState<Any?>?> =
        arrayOfNulls(size)

    companion object {
        fun readState(parcel: Parcel, loader: ClassLoader?): ParcelableSnapshotMutableState<Any?> {
            // When no loader is supplied, this class's own loader is used to resolve the value's
            // class.
            val value = parcel.readValue(loader ?: MutableStateCreator::class.java.classLoader)

            // Any code outside 0..2 throws, since only these three policies can be restored.
            val policy = when (val policyInt = parcel.readInt()) {
                0 -> neverEqualPolicy<Any?>()
                1 -> structuralEqualityPolicy<Any?>()
                2 -> referentialEqualityPolicy<Any?>()
                else -> throw IllegalStateException("Unsupported MutableState policy $policyInt was restored")
            }

            return ParcelableSnapshotMutableState(value, policy)
        }
    }
}
