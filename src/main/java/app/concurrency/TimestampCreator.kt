/*
 * Rebuilds Firebase Timestamp values from a Parcel and supplies null-filled arrays of the
 * requested size.
 */
package app.concurrency

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.Timestamp

class TimestampCreator : Parcelable.Creator<Timestamp> {
    override fun newArray(size: Int): Array<Timestamp?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel): Timestamp {
        // Reads seconds before nanoseconds, so the writing side must write them in that order.
        val seconds = source.readLong()
        val nanoseconds = source.readInt()
        return Timestamp(seconds, nanoseconds)
    }
}
