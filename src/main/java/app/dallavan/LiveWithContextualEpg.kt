/*
 * Pairs a channel with its programmes and icon state. Identity is the channel id, and item
 * equality is decided by the channel.
 */
package app.dallavan

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest

import app.list2.ListItem

data class LiveWithContextualEpg(
    val live: SpecLiveDigest,
    val epgWithContextualInfo: List<ComplexEpgWithContextualInfoModel>,
    val loaded: Boolean,
) : ListItem {

    override val id: Any?
        get() = live.id

    override fun itemEquals(otherItem: ListItem): Boolean = live.itemEquals(otherItem)
}
