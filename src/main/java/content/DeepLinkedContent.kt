package content

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.LiveDigest
import com.belmenix.playnow.ui.UiCallbacks
import com.belmenix.playnow.ui.tabs.TabsFragment

/** Shows the channel [live] that a deep link named: the activity plays it. */
fun TabsFragment.show(live: LiveDigest) {
    (activity as? UiCallbacks)?.showLive(live)
}

/** Shows the programme [epg] that a deep link named: played when it can be, described otherwise. */
fun TabsFragment.show(epg: ComplexEpg) {
    (activity as? UiCallbacks)?.showEpg(epg)
}
