package navigation

import com.belmenix.playnow.api.v2.common.dto.SpecLiveDigest
import com.belmenix.playnow.ui.ContentFragmentNavigator
import com.belmenix.playnow.ui.MainActivity
import com.belmenix.playnow.ui.UiMarker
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
    fun openProduct(digest: ProductDigest) = openProduct(digest.entityId, digest.type, AutoPlay.NONE)

    /** A live goes to the activity's TvScreenNavigator.show(live), as the TV screen's logo tap does; other products open their page. */
    fun openProduct(id: Long, productType: EntityType, autoPlay: AutoPlay) {
        if (productType != EntityType.LIVE) return showVod(id, productType, autoPlay)
        val activity = (this as? ContentFragmentNavigator)?.fragment?.activity as? MainActivity ?: return
        (activity.playerViewModel.allLivesLiveData.value as List<*>?)?.filterIsInstance<SpecLiveDigest>()
            ?.firstOrNull { it.liveId == id }?.let { (activity as UiMarker.TvScreenNavigator).show(it) }
    }

    fun playLive(id: Long, autoPlay: AutoPlay) = showTvod(id, autoPlay)

    fun playEpisode(id: Long, autoPlay: AutoPlay) = showEpisodeVod(id, autoPlay)

    fun openPacket(packetDigest: PacketDigest) = showCollection(packetDigest)

    fun openLive(filter: ObreVo?) = showEpg(filter)

    fun pausePlayback()

    fun resumePlayback()

    fun openSearch()

    fun openHome()
}
