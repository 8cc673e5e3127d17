package playback

import com.belmenix.playnow.api.v2.common.dto.ComplexEpg
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.ui.UiMarker
import com.belmenix.playnow.ui.common.AutoPlay

/** Plays a live channel or a programme picked on the home screen in the activity's player. */
fun UiMarker.playContent(digest: ProductDigest) = play(digest, AutoPlay.NORMAL)

/** Plays the programme [epg], from its start when [fromStart], as the TV screen's picks do (MainActivity resolves it). */
fun UiMarker.playContent(epg: ComplexEpg, fromStart: Boolean) = (this as UiMarker.TvScreenNavigator).show(epg, fromStart)
