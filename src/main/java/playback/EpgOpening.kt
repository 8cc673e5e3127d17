package playback

import app.tv.ui.PlaybackTabs
import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.ui.common.AutoPlay

/** Opens the programme [epg] in this tab; with [autoPlay] it also starts playing. */
fun PlaybackTabs.openEpg(epg: ComplexEpg, autoPlay: Boolean) =
    openProduct(epg.entityId, epg.type, if (autoPlay) AutoPlay.NORMAL else AutoPlay.NONE)
