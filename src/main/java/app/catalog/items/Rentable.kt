/*
 * A PlaybackSource for a product that can be rented, carrying its schedule item. Two instances are
 * equal exactly when their schedule items are, and hashCode is that item's hash.
 */
package app.catalog.items

import com.belmenix.playnow.api.v2.common.dto.ScheduleItem

class Rentable(
        val scheduleItem: ScheduleItem
) : PlaybackSource() {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Rentable -> false
            scheduleItem != other.scheduleItem -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return scheduleItem.hashCode()
    }

    override fun toString(): String {
        return "Rentable(scheduleItem=$scheduleItem)"
    }
}
