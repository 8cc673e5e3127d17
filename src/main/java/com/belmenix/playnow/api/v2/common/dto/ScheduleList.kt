/*
 * A serializable list of schedules that can be used directly as a List, because it delegates to
 * items.
 */
package com.belmenix.playnow.api.v2.common.dto

import kotlinx.serialization.Serializable

@Serializable
public data class ScheduleList(
    override val items: List<Schedule>,
) : ListDto<Schedule>, List<Schedule> by items {
    /**
     * Concatenates each schedule's items, in order.
     */
    public val allItems: List<ScheduleItem>
        get() = items.flatten()

    public companion object {
        public fun empty(): ScheduleList = ScheduleList(emptyList())
    }
}
