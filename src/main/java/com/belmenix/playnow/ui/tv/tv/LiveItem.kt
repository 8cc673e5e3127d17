/*
 * Wraps a SpecLiveDigest with its epgs list as a ListItem. id and itemEquals delegate to live,
 * while equals and hashCode cover both fields, so two items sharing an id differ when their epgs
 * lists differ.
 */
package com.belmenix.playnow.ui.tv.tv

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import app.list2.ListItem

class LiveItem(
    val live: SpecLiveDigest,
    val epgs: List<*>
) : ListItem {
    override val id: Any?
        get() = live.id

    override fun itemEquals(other: ListItem) : Boolean {
        return live.itemEquals(other)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveItem) return false

        if (live != other.live) return false
        if (epgs != other.epgs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = live.hashCode()
        result = 31 * result + epgs.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveItem(live=$live, epgs=$epgs)"
    }
}
