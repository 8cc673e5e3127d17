/*
 * Serializable reminder request that also acts as a list item, identified by its programme id.
 */
package com.belmenix.playnow.api.v2.subscriber.dto

import app.list2.ListItem
import itemutils.defaultItemEquals
import kotlinx.serialization.Serializable

@Serializable
data class AddReminder(val dallaVanProgrammeId: Long) : ListItem {

    /**
     * Two reminders for the same programme therefore share one list id.
     */
    override val id: Long
        get() = dallaVanProgrammeId

    override fun itemEquals(other: ListItem): Boolean = this.defaultItemEquals(other)
}
