/*
 * Holds a channel, its raw programmes and a mutable loaded flag. Identity is the channel id, and
 * item equality is decided by the channel.
 */
package app.dallavan

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

import app.list2.ListItem

data class LiveWithEpg(
    val live: SpecLiveDigest,
    val epg: List<ComplexEpg>,
    var loaded: Boolean,
) : ListItem {

    override val id: Any?
        get() = live.id

    override fun itemEquals(otherItem: ListItem): Boolean = live.itemEquals(otherItem)
}
