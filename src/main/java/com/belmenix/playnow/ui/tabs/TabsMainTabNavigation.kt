/*
 * Opens content for a stored id on behalf of the tabs screen, with the branch picked by kind.
 * Kinds 0 to 3 take a PlaybackTabs input and play a live channel, open a serial product, play an
 * episode or open a VOD product. Any other kind takes the Result of an EPG lookup and either
 * reports EpgNotFoundException or switches to the TV tab and opens the item. In every branch
 * autoPlay selects AutoPlay.NORMAL when true and AutoPlay.NONE when false.
 */
package com.belmenix.playnow.ui.tabs

import androidx.recyclerview.widget.H0_2
import com.belmenix.playnow.AppLogger
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.model.domain.exception.EpgNotFoundException
import com.belmenix.playnow.ui.common.AutoPlay
import app.tv.ui.PlaybackTabs
import playback.openEpg

class TabsMainTabNavigation : (Any?) -> Unit {
    val kind: Int
    val id: Long
    val owner: Any
    val autoPlay: Boolean

    constructor(id: Long, viewHolder: H0_2, autoPlay: Boolean, kind: Int) {
        this.kind = kind
        this.id = id
        owner = viewHolder
        this.autoPlay = autoPlay
    }

    /**
     * Builds the EPG-lookup variant: kind 4, with the fragment as owner and autoPlay set to true.
     */
    constructor(epgId: Long, fragment: TabsFragment) {
        kind = 4
        id = epgId
        owner = fragment
        autoPlay = true
    }

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                val tabs = input as PlaybackTabs
                val play = if (autoPlay) AutoPlay.NORMAL else AutoPlay.NONE
                tabs.playLive(id, play)
            }

            1 -> {
                val tabs = input as PlaybackTabs
                val type = EntityType.VOD_SERIAL
                val play = if (autoPlay) AutoPlay.NORMAL else AutoPlay.NONE
                tabs.openProduct(id, type, play)
            }

            2 -> {
                val tabs = input as PlaybackTabs
                val play = if (autoPlay) AutoPlay.NORMAL else AutoPlay.NONE
                tabs.playEpisode(id, play)
            }

            3 -> {
                val tabs = input as PlaybackTabs
                val type = EntityType.VOD
                val play = if (autoPlay) AutoPlay.NORMAL else AutoPlay.NONE
                tabs.openProduct(id, type, play)
            }

            else -> {
                val result = input as Result<*>
                val fragment = owner as TabsFragment
                // getOrNull gives null both for a failed Result and for a success holding null. In
                // the second case exceptionOrNull is null, so the log and the report carry null as
                // the cause.
                val epg = result.getOrNull() as ComplexEpg?
                if (epg == null) {
                    val exception = result.exceptionOrNull()
                    AppLogger.i("n7.TabsFragment", "Could not find EPG item $id: $exception", null)
                    fragment.messageHandler()?.report(
                        EpgNotFoundException(id, result.exceptionOrNull())
                    )
                } else {
                    // The TV tab is selected before the EPG item opens; if findHost is null, the
                    // tab still changes but nothing opens.
                    fragment.viewModel.selectTab(Tab.TV)
                    fragment.findHost?.openEpg(epg, autoPlay)
                }
            }
        }
    }
}
