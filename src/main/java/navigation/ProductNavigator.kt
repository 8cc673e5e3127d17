package navigation

import com.belmenix.playnow.api.v2.common.dto.EntityType
import com.belmenix.playnow.api.v2.common.dto.PacketDigest
import com.belmenix.playnow.api.v2.common.dto.ProductDigest
import com.belmenix.playnow.model.domain.live.ObreVo
import com.belmenix.playnow.ui.common.AutoPlay

/** Opens the details screens of products inside a tab (ContentFragmentNavigator). */
interface ProductNavigator {
    fun showVod(id: Long, productType: EntityType, autoPlay: AutoPlay)

    fun showTvod(id: Long, autoPlay: AutoPlay)

    fun showEpisodeVod(id: Long, autoPlay: AutoPlay)

    fun showEpg(filter: ObreVo?)

    fun showCollection(packetDigest: PacketDigest)

    /** Opens the details page of [digest], as PlaybackTabs.openProductDigest does. */
    fun openProduct(digest: ProductDigest) = showVod(digest.entityId, digest.type, AutoPlay.NONE)

    fun openProduct(id: Long, productType: EntityType, autoPlay: AutoPlay) = showVod(id, productType, autoPlay)

    fun playLive(id: Long, autoPlay: AutoPlay) = showTvod(id, autoPlay)

    fun playEpisode(id: Long, autoPlay: AutoPlay) = showEpisodeVod(id, autoPlay)

    fun openPacket(packetDigest: PacketDigest) = showCollection(packetDigest)

    fun openLive(filter: ObreVo?) = showEpg(filter)

    fun pausePlayback()

    fun resumePlayback()

    fun openSearch()

    fun openHome()
}
