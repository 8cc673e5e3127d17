/*
 * Pairs a live digest with one EPG entry so the pair can act as both a LiveProduct and a list
 * item. liveId, logos and id all come from live, while equals and hashCode cover both fields.
 */
package app.catalog.items

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

class DallaVanItem(
        val live: SpecLiveDigest,
        val epgItem: ComplexEpg
) : LiveProduct, ListItem {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DallaVanItem -> false
            live != other.live -> false
            epgItem != other.epgItem -> false
            else -> true
        }
    }

    override val liveId: Long?
        get() = live.liveId
    override val logos
        get() = live.logos

    override val id: Any? get() = live.id
    override fun hashCode(): Int {
        var result = live.hashCode()
        // With a live hash of 5 and an epgItem hash of 2, the result is 31*5+2 = 157. This matches
        // equals, which also compares both fields.
        result = 31 * result + epgItem.hashCode()
        return result
    }

    /**
     * Hands other to live.itemEquals as given. Two items sharing a live but differing in epgItem
     * can then match as list items even though equals says they differ.
     */
    override fun itemEquals(other: ListItem): Boolean = live.itemEquals(other)
    override fun toString(): String {
        return "DallaVanItem(live=$live, epgItem=$epgItem)"
    }
}
