/*
 * Wraps an EPG search hit, plus its live digest when one is known, as a LiveProduct list item. id
 * and the same-item check also come from epgItem, while equality and hash additionally cover live.
 */
package app.catalog.items

import app.list2.ListItem
import com.belmenix.playnow.api.v2.common.dto.EpgItem
import com.belmenix.playnow.api.v2.common.dto.LiveProduct
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

/**
 * Unlike DallaVanItem, liveId and logos are read from the search result rather than from live. So
 * they stay available when live is null.
 */
class SearchDallaVanItem(
        val epgItem: EpgItem,
        val live: SpecLiveDigest?
) : LiveProduct, ListItem {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is SearchDallaVanItem -> false
            epgItem != other.epgItem -> false
            live != other.live -> false
            else -> true
        }
    }

    override val liveId: Long?
        get() = epgItem.liveId
    override val logos
        get() = epgItem.logos

    override val id: Any? get() = epgItem.id
    override fun hashCode(): Int {
        var result = epgItem.hashCode()
        // A null live adds 0, so with an epgItem hash of 10 the result is 31*10+0 = 310.
        result = 31 * result + (live?.hashCode() ?: 0)
        return result
    }

    /**
     * Goes by the search hit alone. Gaining or losing live keeps it the same list item even though
     * equals turns false.
     */
    override fun itemEquals(other: ListItem): Boolean = epgItem.itemEquals(other)
    override fun toString(): String {
        return "SearchDallaVanItem(epgItem=$epgItem, live=$live)"
    }
}
