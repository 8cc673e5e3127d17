package content

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.ui.common.AutoPlay
import com.belmenix.playnow.ui.tabs.TabsFragment
import playback.openEpg

/** Shows the channel [live] that a deep link named: the TV tab plays it. */
fun TabsFragment.show(live: LiveDigest) = tvScreenFragment.playLive(live.id, AutoPlay.NORMAL)

/** Shows the programme [epg] that a deep link named: the TV tab opens and plays it. */
fun TabsFragment.show(epg: ComplexEpg) = tvScreenFragment.openEpg(epg, true)
