/*
 * Wraps a list of schedule items, also exposing it as a List by delegation, and selects items
 * whose window contains the current time.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable
import org.threeten.bp.ZonedDateTime

@Serializable
data class Schedule(
    override val items: List<ScheduleItem> = emptyList(),
) : ListDto<ScheduleItem>, List<ScheduleItem> by items {

    fun containsAnyValidItem(): Boolean {
        val now = ZonedDateTime.now()
        // Both bounds are inclusive, so an item whose since equals now counts.
        return items.any { item ->
            item.since <= now && now <= item.till
        }
    }

    // Cheapest item whose availability window contains the current time, or null if none.
    fun selectItemToBeRented(): ScheduleItem? {
        val now = ZonedDateTime.now()
        return items
            .filter {
                it.since <= now && now <= it.till
            }
            .minWithOrNull(compareBy { it.priceWithVat })
    }

    companion object {
        /**
         * Shared instance; every empty() call returns this same object.
         */
        private val empty: Schedule = Schedule(emptyList())

        fun empty(): Schedule = empty
    }
}
